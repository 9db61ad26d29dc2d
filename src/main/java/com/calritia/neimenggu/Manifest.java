/*
 * Holds, as a constant, the app's custom permission name for receiving JPush messages.
 */
package com.calritia.neimenggu;

public final class Manifest {
  public static final class permission {
    /**
     * 能接收极光推送
     */
    public static final String JPUSH_MESSAGE="com.calritia.neimenggu.permission.JPUSH_MESSAGE";
  }
}
