// Stand-in for the passport and user-centre servers: the endpoints the login, register, My tab, account and
// user-info screens call. It keeps a user table (password as the MD5 the app sends, phone, nickname, balances),
// the SMS codes it "sent" and the tokens it gave out, and answers from that state: login checks the password or
// the code, register adds a user, myinfo returns the user the token names, renaming costs fish fins.
// Risk checks are switched on per user: needGeetest (code 81 until the geetest answer comes back), remoteLogin
// (130014 with a security question) and forceBind (130026).
package localserver;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserRoutes implements LocalServer.Routes {

    /** The user table of the last server started, for tests to read and set up. */
    public static UserRoutes last;

    @Override
    public void register(LocalServer server) {
        last = this;
        while (server.data.user(String.valueOf(nextUid)) != null) nextUid++; // a new user's uid is no data-set user's
        server.data.loginTokens = token -> {
            if (longTokenIds.containsKey(token)) return longTokenIds.get(token);
            try {
                return byToken(token).uid;
            } catch (LocalServer.Fail e) {
                return null;
            }
        };
        for (final String path : PATHS) {
            // the user-centre host (CAPI_API_URL) carries the path /api/v1
            for (String prefix : new String[]{"/", "/api/v1/"}) {
                server.route(prefix + path, r -> {
                    Map<String, String> params = new LinkedHashMap<>(r.query);
                    params.putAll(r.form);
                    if (!RESULT_KEYED.contains(path)) {
                        return handle(path, params);
                    }
                    // these endpoints carry their code under "result" (@Code("result") in AccountApi)
                    Map<String, Object> envelope = new LinkedHashMap<>();
                    try {
                        envelope.put("data", handle(path, params));
                        envelope.put("result", 0);
                        envelope.put("msg", "");
                    } catch (LocalServer.Fail f) {
                        envelope.put("result", f.code);
                        envelope.put("msg", f.getMessage());
                        envelope.put("data", f.data);
                    }
                    return LocalServer.Raw.json(envelope);
                });
            }
        }
    }

    public static class User {
        public String uid;
        public String nickname;
        public String areaCode = "0086";
        public String phone;
        public String pwdMd5;
        public String email = "";
        public String qq = "";
        public String sex = "1";
        public String birthday = "20000101";
        public long yuwan = 1200;     // gold1
        public long yuchi = 35000;    // gold, in hundredths
        public int level = 12;
        public String identStatus = "0";
        public int renameCards = 0;
        public boolean needGeetest;
        public boolean remoteLogin;
        /** the digits of the picture code asked for before login (code 81, code_type 2), or null */
        public String numberCode;
        public boolean forceBind;
        /** the third-party accounts linked to this user: "provider:union_id" (provider 1 QQ, 3 WeChat, 4 Weibo) */
        public final java.util.Set<String> unions = new java.util.HashSet<>();
        /** withdrawals asked for, newest first: amount in hundredths, create_time (s), status 1/3/5 */
        public final List<Map<String, String>> cashRecords = new ArrayList<>();
        public String payAccount = "";
        /** days signed in this period, and whether today is signed */
        public int signDays;
        public boolean signedToday;
    }

    public static final long MIN_WITHDRAW = 100;   // hundredths
    /** the picture of a picture code: a 1x1 grey PNG (the digits are the user's numberCode) */
    static final String PICTURE_CODE_PNG =
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";
    public static final long SIGN_REWARD = 50;     // yuwan for each check-in

    public static final String SSO_HEADER_BIZ = "2";
    /** the biz type the app asked with (its requests' biz_type); the tokens carry it */
    private String bizType = SSO_HEADER_BIZ;
    public static final long RENAME_COST = 600;
    public static final int ERR_PASSWORD = 130001;
    public static final int ERR_NOT_REGISTERED = 130009;
    public static final int ERR_CAPTCHA = 130012;
    public static final int ERR_TOKEN = 1001;

    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** uid → the phone a bind code was sent for */
    public final Map<String, String> pendingPhones = new ConcurrentHashMap<>();
    /** uids whose old phone passed the change-phone check */
    private final java.util.Set<String> oldPhoneVerified = ConcurrentHashMap.newKeySet();
    /** phone → the last code sent to it */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** short token → uid */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** long token → uid */
    private final Map<String, String> longTokens = new ConcurrentHashMap<>();
    /** long token id (the danmu login's ltkid) → uid */
    private final Map<String, String> longTokenIds = new ConcurrentHashMap<>();
    /** every request this part answered: path and its fields */
    public final List<String> calls = new ArrayList<>();
    private int nextUid = 1002;
    private int nextCode = 246800;

    public UserRoutes() {
        User fish = new User();
        fish.uid = "1001";
        fish.nickname = "fish";
        fish.phone = "13800000001";
        fish.pwdMd5 = md5("secret1");
        users.put(fish.uid, fish);
    }

    /** The paths this part answers, as their last segments after the host. */
    public static final String[] PATHS = {
            "mgapi/member/passport/login", "app/loginCaptcha2", "app/registerCaptcha2", "app/register",
            "mgapi/livenc/mcenter/myinfo", "my_info", "app/getShortToken", "app/logout",
            "livenc/user/getModifyNicknameCost", "livenc/user/modifyNickname", "livenc/user/getModifyNicknameCaptcha",
            "livenc/user/getModifyNicknameVoiceCaptcha", "Livenc/Member/getMyGolds", "getAvatarAudit",
            "set_userinfo_custom", "set_userinfo", "send_verify_email", "bind_verify_email",
            "getGeeStatus", "sendPhoneCaptcha2", "bindphone2", "app/bindPhoneCaptcha", "app/sendPhoneCaptcha", "app/remoteLogin",
            "app/securityQuiz",
            "app/unionLoginNew",
            // change phone (ChangeMobileActivity's steps)
            "Livenc/phone/info", "Livenc/phone/sendOldPhoneSms", "Livenc/phone/validateOldPhoneCode",
            "Livenc/phone/sendPhoneSms2", "Livenc/phone/modifyPhone",
            // money module (CashApi, APIMoney)
            "livenc/Cash/queryList", "livenc/Cash/check", "livenc/Cash/checkPayCount", "livenc/Cash/sendSMS",
            "livenc/Cash/withdraw", "japi/speed/sign/status", "japi/speed/sign/checkin", "mgapi/livenc/speedapp/cashRuleInfo",
            "mgapi/livenc/speedapp/getTaskList", "japi/speed/invite/inviteUrl", "japi/speed/invite/cash",
            // identity certification (CertApi)
            "api/appident/getCertifyUrl", "api/appident/getCertifyInfo"};

    static final java.util.Set<String> RESULT_KEYED = new java.util.HashSet<>(java.util.Arrays.asList(
            "sendPhoneCaptcha2", "bindphone2"));

    /**
     * Answers one request; params are the query and form fields together. Returns the envelope's data or
     * throws Fail.
     */
    public synchronized Object handle(String path, Map<String, String> params) {
        calls.add(path + " " + params);
        if (params.get("biz_type") != null) bizType = params.get("biz_type");
        switch (path) {
            case "mgapi/member/passport/login":
                return login(params);
            case "app/sendPhoneCaptcha": {
                User user = byRemoteCode(params.get("code"));
                smsCodes.put(user.phone, String.valueOf(nextCode++));
                return "ok";
            }
            case "app/remoteLogin": {
                User user = byRemoteCode(params.get("code"));
                String captcha = params.get("phoneCaptcha");
                if ("3".equals(params.get("verify_type"))) {
                    // the security question's answers: [{"id":..,"answer":<index>}]
                    if (captcha == null || !captcha.contains("\"answer\":\"" + QUIZ_ANSWER + "\"")) throw new LocalServer.Fail(ERR_CAPTCHA, "答案错误", "");
                } else {
                    if (captcha == null || !captcha.equals(smsCodes.get(user.phone))) throw new LocalServer.Fail(ERR_CAPTCHA, "验证码错误", "");
                    smsCodes.remove(user.phone);
                }
                user.remoteLogin = false;
                return ssoToken(user);
            }
            case "app/securityQuiz":
                byRemoteCode(params.get("code"));
                return quiz();
            case "app/bindPhoneCaptcha": {
                String phone = plain(params.get("phoneNumEncrypt"));
                if (phone == null || phone.isEmpty()) throw new LocalServer.Fail(ERR_CAPTCHA, "手机号为空", "");
                smsCodes.put(phone, String.valueOf(nextCode++));
                return new LinkedHashMap<String, Object>();
            }
            case "app/unionLoginNew": {
                // a third-party login: the account linked to the platform's union id, if its token came along
                String key = params.get("provider") + ":" + params.get("union_id");
                User user = users.values().stream().filter(u -> u.unions.contains(key)).findFirst().orElse(null);
                if (user == null || params.get("access_token") == null || params.get("access_token").isEmpty()) {
                    throw new LocalServer.Fail(ERR_NOT_REGISTERED, "账号未绑定", "");
                }
                Map<String, Object> sso = ssoToken(user);
                sso.put("nickname", user.nickname);
                return sso;
            }
            case "Livenc/phone/info": {
                Map<String, Object> info = new LinkedHashMap<>();
                info.put("biz_id", "chg" + byToken(params.get("token")).uid);
                return info;
            }
            case "Livenc/phone/sendOldPhoneSms": {
                User user = changing(params);
                smsCodes.put(user.phone, String.valueOf(nextCode++));
                return "ok";
            }
            case "Livenc/phone/validateOldPhoneCode": {
                User user = changing(params);
                if (!String.valueOf(params.get("code")).equals(smsCodes.remove(user.phone))) throw new LocalServer.Fail(ERR_CAPTCHA, "验证码错误", "");
                oldPhoneVerified.add(user.uid);  // a new phone may be bound now
                return "ok";
            }
            case "Livenc/phone/sendPhoneSms2": {
                User user = changing(params);
                if (!oldPhoneVerified.contains(user.uid)) throw new LocalServer.Fail(ERR_CAPTCHA, "请先验证原手机", "");
                smsCodes.put(params.get("phone"), String.valueOf(nextCode++));
                return "ok";
            }
            case "Livenc/phone/modifyPhone": {
                User user = changing(params);
                String phone = params.get("phone");
                if (!oldPhoneVerified.contains(user.uid) || phone == null
                        || !String.valueOf(params.get("code")).equals(smsCodes.remove(phone))) throw new LocalServer.Fail(ERR_CAPTCHA, "验证码错误", "");
                oldPhoneVerified.remove(user.uid);
                user.phone = phone;
                return "ok";
            }
            case "app/loginCaptcha2":
            case "app/registerCaptcha2":
                return sendCode(params);
            case "app/register":
                return register(params);
            case "mgapi/livenc/mcenter/myinfo":
            case "my_info":
                return userJson(byToken(params.get("token")));
            case "app/getShortToken":
                return refresh(params);
            case "app/logout":
                if (params.get("long_token") != null) longTokens.remove(params.get("long_token"));
                return "ok";
            case "livenc/user/getModifyNicknameCost":
                return renameCost(byToken(params.get("token")));
            case "livenc/user/getModifyNicknameCaptcha":
            case "livenc/user/getModifyNicknameVoiceCaptcha": {
                User user = byToken(params.get("token"));
                smsCodes.put(user.phone, String.valueOf(nextCode++));
                return "ok";
            }
            case "livenc/user/modifyNickname":
                return rename(byToken(params.get("token")), params);
            case "Livenc/Member/getMyGolds":
                return golds(byToken(params.get("token")));
            case "getAvatarAudit": {
                byToken(params.get("token"));
                // no upload waits for review: the current (empty) avatar has passed
                Map<String, Object> audit = new LinkedHashMap<>();
                audit.put("status", "1");
                audit.put("image", "{\"small\":\"\",\"middle\":\"\",\"big\":\"\"}");
                return audit;
            }
            case "set_userinfo_custom": {
                User user = byToken(params.get("token"));
                if (params.get("sex") != null) user.sex = params.get("sex");
                if (params.get("birthday") != null) user.birthday = params.get("birthday");
                return "ok";
            }
            case "set_userinfo": {
                User user = byToken(params.get("token"));
                if ("qq".equals(params.get("key"))) user.qq = params.get("val");
                return "ok";
            }
            case "send_verify_email": {
                User user = byToken(params.get("token"));
                smsCodes.put(params.get("email"), String.valueOf(nextCode++));
                return "ok";
            }
            case "bind_verify_email": {
                User user = byToken(params.get("token"));
                String email = params.get("email");
                if (email == null || !String.valueOf(params.get("captcha")).equals(smsCodes.get(email))) {
                    throw new LocalServer.Fail(ERR_CAPTCHA, "验证码错误", "");
                }
                smsCodes.remove(email);
                user.email = email;
                return "ok";
            }
            case "getGeeStatus": {
                User user = byToken(params.get("token"));
                Map<String, Object> code = new LinkedHashMap<>();
                code.put("challenge", "ch" + user.uid);
                code.put("gt", "gt-stand-in");
                code.put("success", "1");
                return code;
            }
            case "sendPhoneCaptcha2": {
                User user = byToken(params.get("token"));
                if (!("ch" + user.uid + "_validate").equals(params.get("geetest_validate"))) {
                    throw new LocalServer.Fail(ERR_CAPTCHA, "请完成验证", "");
                }
                String phone = params.get("bindphonenum");
                if (byPhone(phone) != null && byPhone(phone) != user) throw new LocalServer.Fail(130002, "手机号已被绑定", "");
                pendingPhones.put(user.uid, phone);
                smsCodes.put(phone, String.valueOf(nextCode++));
                return "ok";
            }
            case "bindphone2": {
                User user = byToken(params.get("token"));
                String phone = pendingPhones.get(user.uid);
                if (phone == null || !String.valueOf(params.get("yzphonenum")).equals(smsCodes.get(phone))) {
                    throw new LocalServer.Fail(ERR_CAPTCHA, "验证码错误", "");
                }
                smsCodes.remove(phone);
                oldPhoneVerified.remove(user.uid);
                user.phone = phone;
                return "ok";
            }
            case "livenc/Cash/queryList":
                return cashRecords(byToken(params.get("token")), params.get("page"));
            case "api/appident/getCertifyUrl":
                return "https://certify.example/zm?uid=" + byToken(params.get("token")).uid;
            case "api/appident/getCertifyInfo": {
                User user = byToken(params.get("token"));
                if (params.get("params") == null || params.get("params").isEmpty() || params.get("sign") == null)
                    throw new LocalServer.Fail(1, "认证信息有误", "");
                user.identStatus = "2";
                return "ok";
            }
            case "mgapi/livenc/speedapp/getTaskList":
                return tasks(params.get("token") == null || params.get("token").isEmpty() ? null : byToken(params.get("token")));
            case "japi/speed/invite/inviteUrl": {
                Map<String, String> invite = new LinkedHashMap<>();
                invite.put("inviteUrl", "https://invite.example/u/" + byToken(params.get("token")).uid);
                return invite;
            }
            case "japi/speed/invite/cash": {
                byToken(params.get("token"));
                Map<String, Object> cash = new LinkedHashMap<>();
                cash.put("notify", 0);
                cash.put("cash", "0");
                return cash;
            }
            case "mgapi/livenc/speedapp/cashRuleInfo":
                return cashRule(byToken(params.get("token")));
            case "livenc/Cash/check":
                return cashBalance(byToken(params.get("token")));
            case "livenc/Cash/checkPayCount":
                byToken(params.get("token"));
                return "ok";
            case "livenc/Cash/sendSMS": {
                User user = byToken(params.get("token"));
                smsCodes.put(user.phone, String.valueOf(nextCode++));
                return "ok";
            }
            case "livenc/Cash/withdraw":
                return withdraw(byToken(params.get("token")), params);
            case "japi/speed/sign/status":
                return signStatus(byToken(params.get("token")));
            case "japi/speed/sign/checkin": {
                User user = byToken(params.get("token"));
                if (user.signedToday) throw new LocalServer.Fail(1, "今日已签到", "");
                user.signedToday = true;
                user.signDays = user.signDays % 7 + 1;
                user.yuwan += SIGN_REWARD;
                return signStatus(user);
            }
            default:
                throw new LocalServer.Fail(404, "no such path: " + path, "");
        }
    }

    private Object login(Map<String, String> p) {
        User user = null;
        String phone = p.get("phoneNumEncrypt");
        if (phone != null && !phone.isEmpty()) {
            user = byPhone(plain(phone));
        } else {
            for (User u : users.values()) {
                if (u.nickname.equals(p.get("nickname"))) user = u;
            }
        }
        // the bind screen logs in again with the phone to bind and the key the 130026 answer gave
        String unique = p.get("uniqueKey");
        User binding = unique != null && unique.startsWith("uk") ? users.get(unique.substring(2)) : null;
        if (binding != null && binding.forceBind) user = binding;
        if (user == null) throw new LocalServer.Fail(ERR_NOT_REGISTERED, "账号未注册", "");
        String captcha = p.get("phoneCaptcha");
        if (captcha != null && !captcha.isEmpty()) {
            String codePhone = user == binding ? plain(phone) : user.phone;
            if (!captcha.equals(smsCodes.get(codePhone))) throw new LocalServer.Fail(ERR_CAPTCHA, "验证码错误", "");
            smsCodes.remove(codePhone);
            if (user == binding) {
                user.phone = codePhone;
                user.forceBind = false;
            }
        } else if (!user.pwdMd5.equals(p.get("password"))) {
            throw new LocalServer.Fail(ERR_PASSWORD, "密码错误", "");
        }
        if (user.needGeetest) {
            String challenge = "ch" + user.uid;
            if (!(challenge + "_validate").equals(p.get("geetest_validate"))) {
                Map<String, Object> code = new LinkedHashMap<>();
                code.put("challenge", challenge);
                code.put("gt", "gt-stand-in");
                code.put("success", "1");
                Map<String, Object> check = new LinkedHashMap<>();
                check.put("code_type", "1");
                check.put("code_token", "tk" + user.uid);
                check.put("code_data", com.alibaba.fastjson.JSON.toJSONString(code));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("geetest", com.alibaba.fastjson.JSON.toJSONString(check));
                throw new LocalServer.Fail(81, "请完成验证", com.alibaba.fastjson.JSON.toJSONString(data));
            }
        }
        if (user.numberCode != null && !user.numberCode.equals(p.get("code_data"))) {
            Map<String, Object> picture = new LinkedHashMap<>();
            picture.put("base64_data", PICTURE_CODE_PNG);
            Map<String, Object> check = new LinkedHashMap<>();
            check.put("code_type", "2");
            check.put("code_token", "nk" + user.uid);
            check.put("num_code_data", picture);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("geetest", com.alibaba.fastjson.JSON.toJSONString(check));
            throw new LocalServer.Fail(81, "请输入图中数字", com.alibaba.fastjson.JSON.toJSONString(data));
        }
        if (user.remoteLogin) {
            Map<String, Object> check = new LinkedHashMap<>();
            check.put("code", "rc" + user.uid);
            check.put("hidePhone", user.phone.substring(0, 3) + "****" + user.phone.substring(user.phone.length() - 4));
            check.put("isForeignTel", "0");
            check.put("securityQuiz", quiz());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("remoteLogin", com.alibaba.fastjson.JSON.toJSONString(check));
            throw new LocalServer.Fail(130014, "异地登录，请验证身份", com.alibaba.fastjson.JSON.toJSONString(data));
        }
        if (user.forceBind) {
            throw new LocalServer.Fail(130026, "请绑定手机", "{\"uniqueKey\":\"uk" + user.uid + "\"}");
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("nickname", user.nickname);
        result.put("single", ssoToken(user));
        return result;
    }

    private Object sendCode(Map<String, String> p) {
        String phone = plain(p.get("phoneNum"));
        if (phone == null || phone.isEmpty()) throw new LocalServer.Fail(ERR_CAPTCHA, "手机号为空", "");
        smsCodes.put(phone, String.valueOf(nextCode++));
        return new LinkedHashMap<String, Object>();
    }

    private Object register(Map<String, String> p) {
        String phone = plain(p.get("phoneNum"));
        if (byPhone(phone) != null) throw new LocalServer.Fail(130002, "手机号已注册", "");
        String code = p.get("phoneCaptcha");
        if (code == null || !code.equals(smsCodes.get(phone))) throw new LocalServer.Fail(ERR_CAPTCHA, "验证码错误", "");
        smsCodes.remove(phone);
        User user = new User();
        user.uid = String.valueOf(nextUid++);
        user.nickname = "user" + user.uid;
        user.phone = phone;
        user.pwdMd5 = p.get("password");
        user.yuwan = 0;
        user.yuchi = 0;
        user.level = 1;
        users.put(user.uid, user);
        return ssoToken(user);
    }

    private Object refresh(Map<String, String> p) {
        String uid = uidOfLong(p.get("long_token"));
        if (uid == null) throw new LocalServer.Fail(120012, "登录已过期，请重新登录", "");
        return ssoToken(users.get(uid));
    }

    private Object renameCost(User user) {
        Map<String, Object> cost = new LinkedHashMap<>();
        // the fee table the screen shows: one rename at the current fee, the later ones dearer
        String[][] tiers = {{"first", "第1次改名："}, {"second", "第2次改名："}, {"third", "第3次改名："}, {"next", "之后每次："}};
        for (int i = 0; i < tiers.length; i++) {
            cost.put(tiers[i][0], String.valueOf(RENAME_COST / 100 * (i + 1)));
            cost.put(tiers[i][0] + "_msg", tiers[i][1]);
        }
        cost.put("costGold", String.valueOf(RENAME_COST / 100));
        cost.put("renameCardCount", String.valueOf(user.renameCards));
        cost.put("isEnoughPay", user.yuchi >= RENAME_COST ? 1 : 0);
        return cost;
    }

    private Object rename(User user, Map<String, String> p) {
        String name = p.get("new");
        if (name == null || name.trim().isEmpty()) throw new LocalServer.Fail(110013, "昵称不合法", "");
        for (User u : users.values()) {
            if (u != user && u.nickname.equals(name)) throw new LocalServer.Fail(110014, "昵称已被占用", "");
        }
        String code = p.get("captcha");
        if (code == null || !code.equals(smsCodes.get(user.phone))) throw new LocalServer.Fail(ERR_CAPTCHA, "验证码错误", "");
        if ("1".equals(p.get("card")) && user.renameCards > 0) {
            user.renameCards--;
        } else if (user.yuchi >= RENAME_COST) {
            user.yuchi -= RENAME_COST;
        } else {
            throw new LocalServer.Fail(119001, "鱼翅余额不足", "");
        }
        smsCodes.remove(user.phone);
        user.nickname = name;
        return "ok";
    }

    /** One page of 20 withdrawal records, newest first. */
    private Object cashRecords(User user, String page) {
        int p = page == null ? 1 : Math.max(1, Integer.parseInt(page));
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = (p - 1) * 20; i < Math.min(user.cashRecords.size(), p * 20); i++) list.add(user.cashRecords.get(i));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        return data;
    }

    /** The earn page's tasks: the daily check-in (done once signed today) and the invite share. */
    private Object tasks(User user) {
        List<Map<String, String>> list = new ArrayList<>();
        list.add(task("101", "每日签到", "签到领金币", String.valueOf(SIGN_REWARD), user != null && user.signedToday));
        list.add(task("106", "分享邀请", "分享邀请链接给好友", "30", false));
        list.add(task("7", "未开放任务", "", "0", false));
        return list;
    }

    private static Map<String, String> task(String type, String title, String content, String gold, boolean over) {
        Map<String, String> t = new LinkedHashMap<>();
        t.put("taskType", type);
        t.put("title", title);
        t.put("content", content);
        t.put("gold", gold);
        t.put("icon", "");
        t.put("isOver", over ? "1" : "0");
        return t;
    }

    /** The wallet: cash (hundredths of a yuan) and gold, what was withdrawn, today's check-in gold. */
    private Object cashRule(User user) {
        long withdrawn = 0;
        for (Map<String, String> r : user.cashRecords) withdrawn += Long.parseLong(r.get("amount"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cash", String.valueOf(user.yuchi));
        data.put("gold", String.valueOf(user.yuwan));
        data.put("tCash", String.valueOf(user.yuchi + withdrawn));
        data.put("yCash", "0");
        data.put("todayGold", String.valueOf(user.signedToday ? SIGN_REWARD : 0));
        data.put("threshold", "500");
        data.put("exchangeRate", "10000金币=1元");
        data.put("list", new ArrayList<>());
        return data;
    }

    private Object cashBalance(User user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("name", user.nickname);
        data.put("mobile_phone", user.phone == null ? "" : user.phone);
        data.put("balance", String.valueOf(user.yuchi));
        data.put("min_withdraw_amount", String.valueOf(MIN_WITHDRAW));
        int today = 0;
        long dayStart = System.currentTimeMillis() / 1000 / 86400 * 86400;
        for (Map<String, String> r : user.cashRecords) if (Long.parseLong(r.get("create_time")) >= dayStart) today++;
        data.put("today_withdraw_times", String.valueOf(today));
        data.put("pay_account", user.payAccount);
        return data;
    }

    /** Checks the SMS code, then takes the whole balance out as one pending record. */
    private Object withdraw(User user, Map<String, String> params) {
        String code = smsCodes.get(user.phone);
        if (code == null || !code.equals(params.get("code"))) throw new LocalServer.Fail(ERR_CAPTCHA, "验证码错误", "");
        smsCodes.remove(user.phone);
        if (user.yuchi < MIN_WITHDRAW) throw new LocalServer.Fail(2, "余额不足", "");
        Map<String, String> record = new LinkedHashMap<>();
        record.put("amount", String.valueOf(user.yuchi));
        record.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
        record.put("status", "1");
        record.put("msg", "");
        user.yuchi = 0;
        user.payAccount = params.get("payee_account") == null ? "" : params.get("payee_account");
        user.cashRecords.add(0, record);
        return record;
    }

    private Object signStatus(User user) {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("uid", user.uid);
        status.put("cnt", String.valueOf(user.signDays));
        status.put("sum", String.valueOf(user.signDays));
        status.put("days", String.valueOf(user.signDays));
        status.put("runningNum", String.valueOf(user.signDays));
        status.put("periodDays", String.valueOf(user.signDays));
        status.put("rewardSum", String.valueOf(user.signDays * SIGN_REWARD));
        Map<String, String> rule = new LinkedHashMap<>();
        for (int d = 1; d <= 7; d++) rule.put(String.valueOf(d), String.valueOf(SIGN_REWARD));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", status);
        data.put("rule", rule);
        data.put("checkToday", user.signedToday ? "1" : "0");
        return data;
    }

    private Object golds(User user) {
        Map<String, Object> golds = new LinkedHashMap<>();
        golds.put("gold_cm", String.valueOf(user.yuchi));
        golds.put("gold_ngb", "0");
        golds.put("gold", String.valueOf(user.yuchi));
        golds.put("silver", String.valueOf(user.yuwan));
        golds.put("noble", 0);
        golds.put("gold_ngb_st", 0);
        golds.put("gold_ngb_msg", "");
        return golds;
    }

    public Map<String, Object> userJson(User user) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("uid", user.uid);
        json.put("username", "u" + user.uid);
        json.put("nickname", user.nickname);
        json.put("email", user.email);
        json.put("sex", user.sex);
        json.put("birthday", user.birthday);
        json.put("qq", user.qq);
        json.put("gold1", String.valueOf(user.yuwan));
        json.put("gold", String.valueOf(user.yuchi / 100.0));
        json.put("mobile_phone", user.phone == null ? "" : user.phone.substring(0, 3) + "****" + user.phone.substring(7));
        json.put("phone_status", user.phone == null ? "0" : "1");
        json.put("email_status", user.email.isEmpty() ? "0" : "1");
        json.put("ident_status", user.identStatus);
        json.put("is_foreign_tel", "0");
        json.put("is_reg_by_third", "0");
        Map<String, Object> level = new LinkedHashMap<>();
        level.put("lv", String.valueOf(user.level));
        level.put("cur_score", "350");
        level.put("next_level_score", "1000");
        level.put("is_full", "0");
        json.put("userlevel", level);
        Map<String, Object> avatar = new LinkedHashMap<>();
        avatar.put("small", "");
        avatar.put("middle", "");
        avatar.put("big", "");
        json.put("avatar", avatar);
        return json;
    }

    public Map<String, Object> ssoToken(User user) {
        String shortToken = "st" + user.uid + "x" + tokens.size();
        String longToken = "lt" + user.uid + "x" + longTokens.size();
        tokens.put(shortToken, user.uid);
        longTokens.put(longToken, user.uid);
        Map<String, Object> st = new LinkedHashMap<>();
        st.put("uid", user.uid);
        st.put("short_token", shortToken);
        st.put("biz_type", bizType);
        st.put("client_type", "1");
        String longTokenId = String.valueOf(10 + longTokenIds.size());
        longTokenIds.put(longTokenId, user.uid);
        st.put("long_token_id", longTokenId);
        st.put("expire_in", String.valueOf(System.currentTimeMillis() / 1000 + 7 * 24 * 3600));
        Map<String, Object> sso = new LinkedHashMap<>();
        sso.put("long_token", longToken);
        sso.put("short_token", st);
        sso.put("jwt_token", "jwt" + user.uid);
        return sso;
    }

    /** The app's token is uid_bizType_shortToken_clientType_longTokenId. */
    /** The account a remote-login check (130014) was raised for. */
    /** The security question asked at a login from a new place; option QUIZ_ANSWER is right. */
    static final String QUIZ_ANSWER = "1";

    private static Map<String, Object> quiz() {
        Map<String, Object> question = new LinkedHashMap<>();
        question.put("id", "7");
        question.put("title", "常用登录城市");
        question.put("answers", List.of("北京", "上海", "广州"));
        Map<String, Object> quiz = new LinkedHashMap<>();
        quiz.put("quizId", "qz7");
        quiz.put("quizContent", List.of(question));
        return quiz;
    }

    private User byRemoteCode(String code) {
        User user = code != null && code.startsWith("rc") ? users.get(code.substring(2)) : null;
        if (user == null) throw new LocalServer.Fail(ERR_TOKEN, "验证已失效", "");
        return user;
    }

    /** The user of a change-phone step: the token's, with the biz id Livenc/phone/info gave it. */
    private User changing(Map<String, String> params) {
        User user = byToken(params.get("token"));
        if (!("chg" + user.uid).equals(params.get("biz_id"))) throw new LocalServer.Fail(ERR_TOKEN, "操作已过期", "");
        return user;
    }

    public User byToken(String token) {
        String[] parts = token == null ? new String[0] : token.split("_");
        String uid = parts.length == 5 ? tokens.get(parts[2]) : null;
        if (uid == null || !uid.equals(parts[0])) throw new LocalServer.Fail(ERR_TOKEN, "登录已失效，请重新登录", "");
        return users.get(uid);
    }

    public User byPhone(String phone) {
        for (User u : users.values()) {
            if (phone != null && phone.equals(u.phone)) return u;
        }
        return null;
    }

    private String uidOfLong(String longToken) {
        return longToken == null ? null : longTokens.get(longToken);
    }

    /** Phone fields arrive as the app's encryptData stand-in leaves them. */
    static String plain(String value) {
        return value;
    }

    public static String md5(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
