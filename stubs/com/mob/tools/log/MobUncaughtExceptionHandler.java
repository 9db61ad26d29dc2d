// Stand-in for MobTools' MobUncaughtExceptionHandler: Mob's crash log and collection, which the stand-ins lack.
package com.mob.tools.log;

public class MobUncaughtExceptionHandler {

    public static void closeLog() {
    }

    public static void disable() {
    }
}
