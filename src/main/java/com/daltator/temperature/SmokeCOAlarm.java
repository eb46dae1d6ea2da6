/*
 * Data holder for one smoke and CO alarm; NestAPI matches its structure_id against known
 * structures to set its structure link.
 */
package com.daltator.temperature;

import java.util.Date;

public class SmokeCOAlarm extends Device {

    String device_id;
    String locale;
    String software_version;
    String structure_id;
    String name;
    String name_long;
    String last_connection;
    boolean is_online;
    boolean is_manual_test_active;
    String battery_health;
    String co_alarm_state;
    String smoke_alarm_state;
    String ui_color_state;
    Date last_manual_test_time;


}
