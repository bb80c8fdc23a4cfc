/*
 * Marker interface with no members; Notifier accepts any instance of it as a listener.
 */
package com.renvivo.pmp.listener;

public interface BaseListener {}
