/*
 * Holds one shared static string map that stays null until assigned.
 */
package com.belnoro.mobileagent.netwssdk.view;

import java.util.HashMap;

public class StaticHints {

    public static HashMap<String,String> staticHints;

}
