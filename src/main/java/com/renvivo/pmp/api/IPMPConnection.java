package com.renvivo.pmp.api;

import com.renvivo.pmp.common.PMPException;

/**
 * this is a interface for PMPConnection to connect，subscribe，query and logout
 */
public interface IPMPConnection {
    /**
     * to login
     * @param username username
     * @param password password
     * @throws PMPException
     */
    public void login(String username, String password) throws PMPException;

    /**
     * to logout
     * @throws PMPException
     */
    public void logout() throws PMPException;

    /**
     * to subscribe or query
     * @param subscribeQueryRequest subscribeQueryRequest
     * @throws PMPException
     */
    public void submitSubscribeQueryRequest(SubscribeQueryRequest subscribeQueryRequest) throws PMPException;

    /**
     * to set the status of the connection
     * @param status status
     * @throws PMPException
     */
    public void setStatus(int status) throws PMPException;

    /**
     * According to the business development requirements
     * developers can invoke this interface to set the connection timeout period
     * @param connectionTimeout connectionTimeout
     */
    void setConnectionTimeout(int connectionTimeout);

    /**
     * get the status of current  PMPConnection
     * @return status
     * @throws PMPException
     */
    public int getStatus() throws PMPException;

    /**
     * status of current PMPConnection
     */
    public enum State {
        /**
         * Each state carries a fixed numeric code from 0 to 6; the status JSON and getStatus work
         * with these integers, so renumbering changes what callers receive.
         */
        S_Init(0), S_Active(1), S_Down(2), S_Reconnecting(3), S_Unauthorised(4), S_MaxClientsExceeded(5), S_TimeOut(6);

        private int code;

        private State(int code) {
            this.code = code;
        }

        /**
         * Returns the numeric code rather than the constant name, so string concatenation of a
         * State yields a digit such as "1" for S_Active.
         */
        @Override
        public String toString() {
            return String.valueOf(this.code);
        }

        /**
         * Same value that toString renders, as an int, for comparison with getStatus and
         * setStatus.
         */
        public int getStatusCode() {
            return code;
        }
    }
}
