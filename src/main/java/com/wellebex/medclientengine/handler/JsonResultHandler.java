package com.wellebex.medclientengine.handler;

/**
 * The receiver of a server reply: CloudUtils calls the subclass's @InjectHttpOk methods with a
 * 2xx JSON reply and its @InjectHttpErr methods otherwise.
 */
public class JsonResultHandler {
}
