package com.jalvodex.btsringtone.allsongmusic.pojo;

/**
 * One entry of BtsActivity's strJson: {"name": ...}.
 */
public class PojoRingtoneList
{
    private String name;

    public String getName() {
        return name;
    }
}
