package com.renvivo.pmp.common;

import com.renvivo.pmp.api.IPMPConnection;
import com.renvivo.pmp.core.PMPConnection;
import com.renvivo.pmp.listener.Notifier;
import org.json.simple.JSONValue;

import java.net.Proxy;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Commons {
    /**
     *the thread of process queue used flag
     */
    public volatile boolean PROCESS_THREAD_SWITCH = true;
    /**
     *every claim  have a SUB_AND_QUERY_ID to control the claim
     */
    public static final String SUB_AND_QUERY_ID = "data";
    public static final String LONGIN_ID = "login";
    /**
     *the send queue
     */
    public ConcurrentLinkedQueue<String> sendQueue = new ConcurrentLinkedQueue<>();
    /**
     *the login return message queue
     */
    public ConcurrentLinkedQueue<String> loginReturnMsgQueue = new ConcurrentLinkedQueue<>();
    /**
     *the notifier
     */
    public Notifier notifier = new Notifier();
    /**
     *when long in have a sid
     */
    public String sid = null;
    /**
     *every claim will set a LoginRetunBean flag
     */
    public LoginRetunBean loginRetunBean = new LoginRetunBean();
    /**
     *the time of lastest receive data from time
     */
    public long latestReceiveTime = 0;
    /**
     *current url
     */
    public String currentURL = "";
    /**
     *heart beat flag
     */
    public String heartBeat = "";
    /**
     * switch for using SSL
     */
    public boolean isUseSSL = false;
    /**
     * return for subscribe or query failure(developer  do not need to focus this parameter)
     */
    public static final String STRTUS = "\"status\"";
    public static final String REASON = "\"msg\"";

    private PMPConnection _pmpConnection = null;
    /**
     * user proxy
     */
    public Proxy proxy = null;

    /**
     * -1 until setConnectionTimeout is called.
     */
    private int _ConnectionTimeout = -1;

    public int pullTime = -1;

    public String pullMsg = "";

    public void setConnectionTimeout(int connectionTimeout) {
        _ConnectionTimeout = connectionTimeout;
    }

    public int getConnectionTimeout() {
        return _ConnectionTimeout;
    }

    /**
     * The connection is held so status updates can be passed back through setPMPConnectionStatus;
     * a null connection makes that call throw NullPointerException.
     */
    public Commons(PMPConnection pmpConnection) {
        _pmpConnection = pmpConnection;
    }

    /**
     * set current status to user
     *
     * @param state
     * @param msg
     */
    public void setCallBackStatus(IPMPConnection.State state, String msg) {
        setCallBackStatus(state, msg, true);
    }

    /**
     * set current status to PMPConnection
     *
     * @param state
     */
    public void setPMPConnectionStatus(int state) {
        _pmpConnection.setStatus(state);
    }

    /**
     * set current status to user
     *
     * @param state
     * @param msg
     * @param processThreadSwitch
     */
    public void setCallBackStatus(IPMPConnection.State state, String msg, boolean processThreadSwitch) {
        // Example: S_Down with "lost" gives {"status":"2","msg":"lost"}.
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("{\"").append("status").append("\":\"").append(state.getStatusCode())
                    .append("\",").append("\"").append("msg").append("\":\"").append(JSONValue.escape(msg)).append("\"}");
            notifier.fireOnConnectionStatusCallback(sb.toString());
            // Runs only if the notification did not throw; on PMPException the switch keeps its
            // previous value.
            PROCESS_THREAD_SWITCH = !processThreadSwitch;
        } catch (PMPException e) {
            e.printStackTrace();
        }
    }

    /**
     * set debug log to user
     *
     * @param key
     * @param msg
     */
    public void setDebugCallBack(String key, String msg) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("{\"").append("key").append("\":\"").append(JSONValue.escape(key))
                    .append("\",").append("\"").append("msg").append("\":\"").append(JSONValue.escape(msg)).append("\"}");
            notifier.fireOnDebugCallback(sb.toString());
        } catch (PMPException e) {
            e.printStackTrace();
        }
    }
}
