/*
 * Command-line demo that connects to a PMP endpoint, logs in, subscribes to a set of topics,
 * queries history at intervals and prints every callback it receives. main parses five arguments
 * into static fields, then starts a worker thread that runs go. go builds the connection with a
 * local EventListener, logs in, polls until the status leaves -1, subscribes, and then loops on
 * query every queryTime seconds. Meanwhile the main thread blocks on standard input until it reads
 * 'y', then sets bExit to end the query loop and logs out. pmpConnection and bExit are the static
 * state shared by the two threads.
 */
package com.renvivo.pmp.test;

import com.renvivo.pmp.api.EventListener;
import com.renvivo.pmp.api.IPMPConnection;
import com.renvivo.pmp.api.SubscribeOrQueryBean;
import com.renvivo.pmp.api.SubscribeQueryRequest;
import com.renvivo.pmp.bean.ConfirmReturnBean;
import com.renvivo.pmp.bean.DebugBean;
import com.renvivo.pmp.bean.Items;
import com.renvivo.pmp.bean.LoginReturnBean;
import com.renvivo.pmp.bean.PMPExceptionBean;
import com.renvivo.pmp.bean.QueryReturnBean;
import com.renvivo.pmp.bean.QueryReturnValues;
import com.renvivo.pmp.bean.StatusBean;
import com.renvivo.pmp.bean.SubscribeReturnBean;
import com.renvivo.pmp.bean.SubscribeReturnValues;
import com.renvivo.pmp.common.PMPException;
import com.renvivo.pmp.core.PMPConnection;

import java.io.IOException;
import java.net.Proxy;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Demo
{
    /**
     * Assigned on the worker thread in go and read there by subscribe, query and unSubscribe, and
     * by main when it exits.
     */
    static IPMPConnection pmpConnection;    
    private boolean change = true;
    /**
     * Cleared by the first subscribeCallback after it sleeps one second. If that sleep is
     * interrupted, the flag stays true and the next delivery sleeps again.
     */
    private static boolean isInit = true;
    /**
     * Replaced by args[0] in main before go ever reads it.
     */
    private static String PMPUrl = "http://203.0.113.10/status";
    
    /**
     * Passed to the PMPConnection constructor; it stays -1 until main parses args[1].
     */
    private static int pullTime = -1;
    public static boolean enableHeader = false;
    /**
     * Seconds between history queries. Zero or a negative value makes go skip the query loop
     * entirely.
     */
    private static int queryTime = -1;     
    /**
     * Number of leading entries of Common.Topic_Subscrib_Names to subscribe. main clamps it to the
     * array length, and zero or a negative value makes go skip subscribe.
     */
    private static int topicNumber = -1; 
    /**
     * Set by main once 'y' is read. The worker checks it at the head of its query loop, so it
     * stops only after its current sleep ends.
     */
    public static boolean bExit = false;

    /**
     * The worker is created by main and so is a non-daemon thread. The JVM therefore keeps running
     * until go returns, even after main has finished.
     */
    public static void main(String[] args) throws IOException, PMPException
    {

        // Exactly five arguments are required. Otherwise the usage text is printed, main waits for
        // one byte of input, and it returns without connecting.
        if(args.length != 5)
        {
            System.out.println("usage:  java -jar pmpdemo.jar pmpurl pulltime enableHeader topicNumber queryTime");
            System.in.read();
            return;
        }
        
        PMPUrl = args[0];
        // parseInt throws NumberFormatException out of main for a non-numeric pullTime,
        // topicNumber or queryTime. parseBoolean yields false for anything other than "true" in
        // any letter case.
        pullTime = Integer.parseInt(args[1]);
        enableHeader = Boolean.parseBoolean(args[2]);
        topicNumber = Integer.parseInt(args[3]);  
        queryTime = Integer.parseInt(args[4]);
        
        // Clamp example: asking for 20 topics when the array holds 14 names gives topicNumber 14,
        // so subscribe never indexes past the array.
        if(Common.Topic_Subscrib_Names.length < topicNumber)
        {
            topicNumber = Common.Topic_Subscrib_Names.length;
        }
        
        System.out.println("PMP URL:" + PMPUrl );
        System.out.println("PMP PULL TIME:" + String.valueOf(pullTime));
        System.out.println("PMP header enable:" + String.valueOf(enableHeader));
        System.out.println("PMP topic Number:" + String.valueOf(topicNumber));
        System.out.println("query internal:" + String.valueOf(queryTime));

        // go runs on its own thread so that main can keep reading standard input for the exit key.
        Thread t = new Thread(new Runnable() 
		{
            @Override
            public void run() 
            {
                go(); 
            }
        });
        t.start();

        // Reads one byte at a time and only the byte 'y' ends the wait; other keys, including the
        // newline after typing, are ignored.
        while(System.in.read() != 'y')
        {            
        }
        // bExit is set before logout so the worker's query loop has stopped or is about to stop by
        // the time the session closes.
        bExit = true;
        System.out.println("exit..."); 
        // pmpConnection is assigned on the worker thread: null if 'y' is pressed before that
        // assignment or the connection could not be made, and then there is nothing to log out.
        if(pmpConnection != null)
        {
            pmpConnection.logout();
        }
        System.out.println("exit...0"); 
        // main does not return until five more bytes arrive on standard input, counting these four
        // reads and the one after "exit...1".
        System.in.read();
		System.in.read();
		System.in.read();
		System.in.read();
        System.out.println("exit...1"); 
        System.in.read();
    }

    /**
     * Sends the fixed credentials on the given connection. A PMPException is printed and
     * swallowed, and go then carries on to poll getStatus regardless.
     */
    private static void login(IPMPConnection pmpConnection)
    {
        try
        {
            System.out.println("begin login " + pmpConnection.hashCode());

            pmpConnection.login("test","1111");

            Date myDate = new Date();
            SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

            System.out.println(sdFormat.format(myDate) + " -- login pmp ");

            System.out.println("end login" + pmpConnection.hashCode());

        }
        catch (PMPException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds one request of type 1 that holds one bean per topic, for the first topicNumber names,
     * and submits it on the shared connection. go calls it only when topicNumber is greater than 0
     * and after pmpConnection is set.
     */
    private static void subscribe()
    {
        System.out.println("begin subscribe" + pmpConnection.hashCode());
        SubscribeQueryRequest subscribeQueryRequest = new SubscribeQueryRequest();
        SubscribeOrQueryBean[] subscribeOrQueryBean = new SubscribeOrQueryBean[topicNumber];
        
        // The second bound repeats the array length, because the array was sized to topicNumber.
        for(int i=0;i<subscribeOrQueryBean.length && i < topicNumber;i++)
        {
            subscribeOrQueryBean[i]  = new SubscribeOrQueryBean();
            subscribeOrQueryBean[i].setTopicName(Common.Topic_Subscrib_Names[i]);
            String fileds = "F001,F013,F018,F023,F041,F201";
            
            fileds = "";
            // The field list cycles by position: i = 0, 3, 6 … get "p,v,t", i = 1, 4 … get "p,v",
            // and i = 2, 5 … get "p".
            if((i % 3) == 0)
            {
            	 fileds = "p,v,t";
            }
            else if((i % 3) == 1)
            {
            	fileds = "p,v";
            }
            else if((i % 3) == 2)
            {
            	fileds = "p";
            }
            
            subscribeOrQueryBean[i].setFileds(fileds);
            subscribeOrQueryBean[i].setDayNumber(0);
            subscribeOrQueryBean[i].setPageNumber(-1);
        }
       
        // Request type 1 is used here for subscribing, type 3 in query and type 2 in unSubscribe.
        subscribeQueryRequest.setRequestType(1);
        subscribeQueryRequest.setSubscribeOrQueryBean(subscribeOrQueryBean);
        
        try
        {
            // Any exception from submission is printed and swallowed, so go prints "end subscribe"
            // either way.
            pmpConnection.submitSubscribeQueryRequest(subscribeQueryRequest);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Suffix of the history topic for the next query. It runs 1 through 5 and then wraps back to
     * 1.
     */
    static int iq = 1;
    private static void query()
    {
    	SubscribeQueryRequest subscribeQueryRequest = new SubscribeQueryRequest();
        SubscribeOrQueryBean[] subscribeOrQueryBean = new SubscribeOrQueryBean[1];
        
        
        subscribeOrQueryBean[0]  = new SubscribeOrQueryBean();
        subscribeOrQueryBean[0].setTopicName("\\\\History\\\\SGX\\\\STA" + iq);
        System.out.println("submit query:"+subscribeOrQueryBean[0].getTopicName() );
        // Wrap example: after the query for STA5, iq becomes 6 and is reset to 1, so the sixth
        // query asks for STA1 again.
        iq++;
        if(iq > 5)
        {
        	iq = 1;
        }
        
        String fileds = "p,v,t";
        
        subscribeOrQueryBean[0].setFileds(fileds);
        // Every query asks for 900 days of p, v and t, starting at page 0.
        subscribeOrQueryBean[0].setDayNumber(900);
        subscribeOrQueryBean[0].setPageNumber(0);
        
        subscribeQueryRequest.setRequestType(3);
        subscribeQueryRequest.setSubscribeOrQueryBean(subscribeOrQueryBean);
        
        try
        {
            pmpConnection.submitSubscribeQueryRequest(subscribeQueryRequest);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Sends a type 2 request naming all 14 entries of Common.Topic_Subscrib_Names, whatever
     * topicNumber is, each with an empty field list, on the static pmpConnection.
     */
    private void unSubscribe(IPMPConnection pmpConnectiontt)
    {
        System.out.println("stop subscribe" + pmpConnection.hashCode());
        SubscribeQueryRequest subscribeQueryRequest = new SubscribeQueryRequest();
        SubscribeOrQueryBean[] subscribeOrQueryBean = new SubscribeOrQueryBean[Common.Topic_Subscrib_Names.length];
        for (int i = 0; i < subscribeOrQueryBean.length; i++)
        {
            subscribeOrQueryBean[i] = new SubscribeOrQueryBean();
            subscribeOrQueryBean[i].setTopicName(Common.Topic_Subscrib_Names[i]);
            String fileds = "F001,F013,F018,F023,F041,F201";

            fileds = "";
            subscribeOrQueryBean[i].setFileds(fileds);

        }

        subscribeQueryRequest.setRequestType(2);
        subscribeQueryRequest.setSubscribeOrQueryBean(subscribeOrQueryBean);
        try
        {
            pmpConnection.submitSubscribeQueryRequest(subscribeQueryRequest);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Runs on the worker thread. Any exception thrown while building the connection or during the
     * later steps is printed, and the thread then ends; pmpConnection is left null only if the
     * constructor threw.
     */
    private static void go()
    {
        // Local EventListener that prints each callback it receives, most lines stamped with a
        // millisecond timestamp.
        class ClientCallBackRetuenBeanSample implements EventListener
        {
            public void loginCallback(LoginReturnBean loginReturnBean) throws PMPException
            {
                StringBuffer buffer = new StringBuffer();

                buffer.append("id=").append(loginReturnBean.getId()).append(" ");
                buffer.append("sid=").append(loginReturnBean.getSid()).append(" ");
                buffer.append("send_timer_expire=").append(loginReturnBean.getSend_timer_expire()).append(" ");
                buffer.append("name=").append(loginReturnBean.getName()).append(" ");
                buffer.append("reset_timer=").append(loginReturnBean.getReset_timer()).append(" ");
                buffer.append("recv_timer=").append(loginReturnBean.getRecv_timer()).append(" ");
                buffer.append("cid=").append(loginReturnBean.getCid()).append(" ");
                buffer.append("rc=").append(loginReturnBean.getRc()).append(" ");

                System.out.println("loginCallback:" + loginReturnBean);
                
                Date myDate = new Date();
                SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

                System.out.println(sdFormat.format(myDate) + " -- loginCallback: " + loginReturnBean.toString());     
            }

            public void subscribeCallback(SubscribeReturnBean subscribeReturnBean) throws PMPException
            {
                System.out.println("subscribeCallback:" + subscribeReturnBean);
                
                SubscribeReturnValues[] subscribeReturnValues = subscribeReturnBean.getSubscribeReturnValues();
                for (int i = 0; i < subscribeReturnValues.length; i++)
                {
                	
                    // All items of one topic share the timestamp taken here, before the inner loop
                    // runs.
                    Items[] items = subscribeReturnValues[i].getItem();
                    Date myDate = new Date();
                    SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                    
                    for (Items item : items)
                    {
                        System.out.println(sdFormat.format(myDate) + " -- subscribeCallback: " + subscribeReturnValues[i].getTpc() + " - "
                                + item.getVal().toString());
                    }
                }
                
                // Only the first delivery sleeps 1000 ms on the calling thread; later deliveries
                // skip the sleep once isInit is false.
                if (isInit)
                {
                    try
                    {
                        Thread.sleep(1000);
                        isInit = false;

                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            public void queryCallback(QueryReturnBean queryReturnBean) throws PMPException
            {
                System.out.println("queryCallback:" + queryReturnBean);
                
                QueryReturnValues[] subscribeReturnValues =
                	queryReturnBean.getQueryReturnValues();
                for (int i = 0; i < subscribeReturnValues.length; i++)
                {
                    // Same printing as subscribeCallback, but with no first-call delay.
                    Items[] items = subscribeReturnValues[i].getItem();
                    Date myDate = new Date();
                    SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

                    for (Items item : items)
                    {
                        System.out.println(sdFormat.format(myDate) + " -- queryCallback: " + subscribeReturnValues[i].getTpc() + " - "
                                + item.getVal().toString());
                    }

                }
                
            }
           

            public void connectionStatusCallback(StatusBean statusBean) throws PMPException
            {
                System.out.println("connectionStatusCallback:" + statusBean);
                
                Date myDate = new Date();
                SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

                System.out.println(sdFormat.format(myDate) + " -- connectionStatusCallback: " + statusBean.toString());  
            }

            public void subscribeQueryConfirmCallback(ConfirmReturnBean confirmReturnBean) throws PMPException
            {
                Date myDate = new Date();
                SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

                System.out.println(sdFormat.format(myDate) + " -- subscribeQueryConfirmCallback: " + confirmReturnBean.toString());
                
                System.out.println("subscribeQueryConfirmCallback: " + confirmReturnBean);

            }

			public void debugCallback(DebugBean debugBean) throws PMPException {
				Date myDate = new Date();
                SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

                System.out.println(sdFormat.format(myDate) + " -- debugCallback: " + debugBean.getKey() + " - "+ debugBean.getMsg());  
				
                System.out.println("debugCallback: " + debugBean);
			}

			public void exceptionCallback(PMPExceptionBean exceptionBean)
			{
				System.out.println("exceptionCallback: " + exceptionBean);
			}
        }

        EventListener beanCallback = new ClientCallBackRetuenBeanSample();

        try
        {
            // Passes Proxy.NO_PROXY, the JDK value for a direct connection, together with the
            // listener and pullTime.
            pmpConnection =
                   new PMPConnection(PMPUrl, Proxy.NO_PROXY, beanCallback, pullTime);
            pmpConnection.setConnectionTimeout(10000);

            login(pmpConnection);

            // Polls every 100 ms. Only -1 keeps the loop waiting, so any other status, whether
            // success or failure, moves on to subscribe.
            while (pmpConnection.getStatus() == -1)    //等待登录完成
            {
                try
                {
                    Thread.sleep(100);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }

            System.out.println("PMPConnectionFactory.connectionStatus:" + pmpConnection.getStatus());

            if(topicNumber > 0 )
            {   
               subscribe();
               System.out.println("end subscribe");
            }
            // bExit is checked before each query, so after 'y' the worker submits no further query
            // once its current sleep is over.
            while( queryTime > 0 && (!bExit))
            {
            	query();
            	
            	try
                {
                    // queryTime is in seconds: a value of 5 gives a 5000 ms pause between queries.
                    Thread.sleep(queryTime * 1000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}
