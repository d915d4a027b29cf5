/* Stand-in for the maker's push client (see client/SSLClient): the host's signal that there is new data. */
package com.wellebex.med.push.po;

public class PushInfoVo {
}
