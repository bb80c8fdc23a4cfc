/*
 * Keeps a list of listeners and fans each incoming raw message string out to all of them, with one
 * fire method per message kind. A listener that is an EventListener gets the string converted into
 * a bean by the matching ConvertMessage method. Any other listener is treated as a MessageListener
 * and gets the raw string. Listeners are visited from the most recently added back to the first.
 * Failures in conversion or in an EventListener callback are caught and dropped, so delivery
 * carries on to the remaining listeners.
 */
package com.renvivo.pmp.listener;

import com.renvivo.pmp.api.EventListener;
import com.renvivo.pmp.api.MessageListener;
import com.renvivo.pmp.common.PMPException;
import com.renvivo.pmp.core.ConvertMessage;

import java.util.ArrayList;

public class Notifier
{

	/**
	 * Holds BaseListener instances in the order they were added; the list is created once in the
	 * constructor and addListener locks on it while changing it.
	 */
	private ArrayList listeners = null;
	
	public Notifier()
    {
        listeners = new ArrayList();
    }

	public void addListener(BaseListener listener)
    {
        synchronized (listeners)
        {
            // Duplicates, as judged by equals, are ignored, so registering the same listener twice
            // still delivers each message to it once.
            if(!listeners.contains(listener))
            {
                listeners.add(listener);
            }
        }
    }
	
	public void fireOnReceiveLoginReturn(String msg) throws PMPException
	{
		// Walks the list backwards: with listener A added before B, B is called first and then A.
		for(int i = listeners.size() - 1;i >= 0;i--)
        {
            // A listener that is not an EventListener is cast to MessageListener and handed the
            // raw string outside any try. An exception it throws therefore leaves this method and
            // skips the listeners that were added earlier.
            if(listeners.get(i) instanceof EventListener)
            {
                // Conversion happens inside the try for each listener, so the string is parsed
                // once per EventListener, and a parse error or callback exception is swallowed
                // before the loop moves on.
                try
                {
                    ((EventListener)listeners.get(i)).loginCallback(
                            ConvertMessage.convertLoginReturnMessage(msg));
                }
                catch(Exception e) { }
            } 
            else
            {
                ((MessageListener)listeners.get(i)).loginCallback(msg);
            }
        }
	}
	
	/**
	 * Same loop as fireOnReceiveLoginReturn, with convertSubscribeReturnMessage feeding
	 * subscribeCallback.
	 */
	public void fireOnReceiveSubReturn(String msg) throws PMPException
	{
		for(int i = listeners.size() - 1;i >= 0;i--)
        {
			if(listeners.get(i) instanceof EventListener)
			{
                try
                {
                    ((EventListener)listeners.get(i)).subscribeCallback(
                    		ConvertMessage.convertSubscribeReturnMessage(msg));
                }
                catch(Exception e) { }
            } 
            else
            {
                ((MessageListener)listeners.get(i)).subscribeCallback(msg);
            }
        }
	}
	
	public void fireOnReceiveQueryReturn(String msg) throws PMPException
	{
		for(int i = listeners.size() - 1;i >= 0;i--)
        {
            if(listeners.get(i) instanceof EventListener)
            {
                try
                {
                    ((EventListener)listeners.get(i)).queryCallback(
                    		ConvertMessage.convertQueryReturnMessage(msg));
                }
                catch(Exception e) { }
            } 
            else
            {
                ((MessageListener)listeners.get(i)).queryCallback(msg);
            }
        }
	}
	
	/**
	 * Unlike the other fire methods this one declares no PMPException, so the
	 * MessageListener.exceptionCallback it calls can only throw unchecked exceptions.
	 */
	public void fireOnExceptionReturn(String msg)
	{
		for(int i = listeners.size() - 1;i >= 0;i--)
        {
            if(listeners.get(i) instanceof EventListener)
            {
                try
                {
                    ((EventListener)listeners.get(i)).exceptionCallback(
                    		ConvertMessage.convertExceptionMessage(msg));
                }
                catch(Exception e) { }
            } 
            else
            {
                ((MessageListener)listeners.get(i)).exceptionCallback(msg);
            }
        }
	}
	
	public void fireOnConnectionStatusCallback(String msg) throws PMPException
	{
		for(int i = listeners.size() - 1;i >= 0;i--)
        {
            if(listeners.get(i) instanceof EventListener)
            {
                try
                {
                     ((EventListener)listeners.get(i)).connectionStatusCallback(
                    		 ConvertMessage.convertStatusMessage(msg));
                }
                catch(Exception e) { }
            } 
            else
            {
                ((MessageListener)listeners.get(i)).connectionStatusCallback(msg);
            }
        }
	}
	
	public void fireOnSubscribeQueryConfirmCallback(String msg) throws PMPException
	{
		for(int i = listeners.size() - 1;i >= 0;i--)
        {
            if(listeners.get(i) instanceof EventListener)
            {
                try
                {
                    ((EventListener)listeners.get(i)).subscribeQueryConfirmCallback(
                    		ConvertMessage.convertConfirmReturnMessage(msg));
                }
                catch(Exception e) { }
            } 
            else
            {
                ((MessageListener)listeners.get(i)).subscribeQueryConfirmCallback(msg);
            }
        }
	}
	
	/**
	 * Same loop again, with convertDebugMessage producing the bean for debugCallback.
	 */
	public void fireOnDebugCallback(String msg) throws PMPException
	{
		for(int i = listeners.size() - 1;i >= 0;i--)
        {
			if(listeners.get(i) instanceof EventListener)
            {
                try
                {
                       ((EventListener)listeners.get(i)).debugCallback(
                    		   ConvertMessage.convertDebugMessage(msg));
                }
                catch(Exception e) { }
            }
            else
            {
            	((MessageListener)listeners.get(i)).debugCallback(msg);
            }
        }
	}
}
