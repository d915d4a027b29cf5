package com.wellebex.ytyhdyy.activity.depart.event;

/** Posted before going back to the home screen, so the doctor screens close. */
public class GoMainEvent {
}
