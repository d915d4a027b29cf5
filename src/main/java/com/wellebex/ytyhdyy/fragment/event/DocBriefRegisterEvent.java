package com.wellebex.ytyhdyy.fragment.event;

/** Posted by the doctor's brief when its register button is tapped. */
public class DocBriefRegisterEvent {
}
