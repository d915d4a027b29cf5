package com.wellebex.ytyhdyy.activity.register.event;

/** Posted when a registration ends; a successful one closes the screens that led to it. */
public class RegisterEvent {
	private boolean success;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
