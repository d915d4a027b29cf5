/* Part of the stand-in hospital server (see HospitalServer): sign-in. */
package server;

import org.json.JSONObject;

class AccountRoutes {
    static void register(final HospitalServer s) {
        // 256-258: signin, with the account and password.
        s.route("POST", "/signin", r -> {
            if (r.param("account").isEmpty() || r.param("password").isEmpty()) {
                throw new HospitalServer.Fail("账号和密码不能为空");
            }
            JSONObject account = s.find("accounts", "account", r.param("account"));
            if (account == null || !account.optString("password").equals(r.param("password"))) {
                throw new HospitalServer.Fail("账号或密码错误");
            }
            r.signIn(account);
            return HospitalServer.ok().put("usId", account.getString("usId"))
                    .put("account", account.getString("account")).put("name", account.optString("name"));
        });
    }
}
