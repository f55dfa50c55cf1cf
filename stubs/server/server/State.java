/*
 * Stands in for the app's own server, which can't be had: everything it knows, kept in memory.
 */
package server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Users, tokens, SMS codes, categories, articles, uploads, shares, collections, feedback and
 * notices; each answer method builds the JSON fields of the app's response beans from them.
 * Money is kept in cents. Callers hold the lock (StubServer synchronizes on this object).
 */
public class State {
    /** What binding a master earns the master (cents). */
    static final long INVITE_BONUS = 100;
    private static final String[] WORDS = {"原来这样做更好", "九成的人都不知道", "看完涨知识了", "值得收藏的小技巧", "今天才明白的道理"};
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    /** A user; lists are newest first. rewards and withdrawals rows are {time, text, money}. */
    static class User {
        String id, phone, pwd, name, master;
        long balance, withdrawn, today, inviteIncome;
        LocalDate todayDate = LocalDate.now();
        final List<String> shares = new ArrayList<>(), store = new ArrayList<>();
        final List<Article> uploads = new ArrayList<>();
        final List<String[]> rewards = new ArrayList<>(), withdrawals = new ArrayList<>();
    }

    /** An article of a category, or a user's upload (typeId 0, url = the uploaded link). */
    static class Article {
        String id, title, text, url = "";
        int typeId, classify, status = 1, reads, shares;
        long shareCents;
        LocalDate day = LocalDate.now();
    }

    /** Where links point: "http://" + the request's Host, and the app's sysname. */
    record Site(String base, String sysname) {
        String view(Article a, String requestId, String source) {
            return base + "/article/view?artid=" + a.id + "&typeid=" + a.typeId + "&classify=" + a.classify
                    + "&source=" + source + "&sysname=" + sysname + "&rec_requestid=" + requestId;
        }
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, User> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<Integer, String> types = new LinkedHashMap<>();
    final Map<String, Article> articles = new LinkedHashMap<>();
    final List<String[]> notices = new ArrayList<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final SecureRandom random = new SecureRandom();
    final String aes = randomText("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789", 16);
    final Path uploadDir;
    int typesVersion = 1, newest = 1, downType, limit = 5, nextUser = 100001, nextUpload = 1, nextFile = 1;
    boolean force;
    String pkgName = "";
    Path apk;

    public State() {
        try {
            uploadDir = Files.createTempDirectory("stub-server");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        setCategories("推荐", "健康", "美食", "旅行", "科技");
        typesVersion = 1;
        addNotice("新手福利", "把文章转发给微信好友或朋友圈，每次转发都有<font color='#ED1243'>奖励</font>；"
                + "好友绑定你为师傅，你再得<font color='#ED1243'>" + money(INVITE_BONUS) + "</font>元。");
    }

    // ---- the Java API for tests and start options ----

    /** The last SMS code sent to the phone (null when none is waiting). */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The newest versionCode: /app/upver offers an update when it is above the app's. */
    public synchronized void setNewest(int versionCode) {
        newest = versionCode;
    }

    public synchronized void setForce(boolean force) {
        this.force = force;
    }

    /** 1: the update dialog opens installurl in the browser; otherwise it downloads it. */
    public synchronized void setDownType(int downType) {
        this.downType = downType;
    }

    /** The package of the new version (the dialog opens it when installed). */
    public synchronized void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    /** The newest version's package, served at its installurl (none: 404). */
    public synchronized void setApk(Path file) {
        this.apk = file;
    }

    /** The daily upload limit per user. */
    public synchronized void setLimit(int limit) {
        this.limit = limit;
    }

    /** Replaces the categories (names kept keep their typeid), makes articles for new ones, bumps the version. */
    public synchronized void setCategories(String... names) {
        Map<Integer, String> old = new LinkedHashMap<>(types);
        int next = old.keySet().stream().mapToInt(Integer::intValue).max().orElse(0) + 1;
        types.clear();
        for (String name : names) {
            Integer id = old.entrySet().stream().filter(e -> e.getValue().equals(name))
                    .map(Map.Entry::getKey).findFirst().orElse(null);
            if (id == null) {
                id = next++;
                for (int n = 1; n <= 23; n++) {
                    Article a = new Article();
                    a.id = String.valueOf(id * 1000 + n);
                    a.typeId = id;
                    a.classify = 1;
                    a.title = name + " 第" + n + "篇：" + WORDS[n % WORDS.length];
                    a.shareCents = 20 + n * 7 % 30;
                    a.text = name + "频道为你精选：" + a.title + "。\n这是" + name + "分类的第" + n
                            + "篇文章，转发给微信好友阅读，每次转发奖励" + money(a.shareCents) + "元。";
                    articles.put(a.id, a);
                }
            }
            types.put(id, name);
        }
        typesVersion++;
    }

    /** Adds a notice; /personalCenter/pops answers the newest first. */
    public synchronized void addNotice(String name, String desc) {
        notices.add(0, new String[]{name, desc});
    }

    // ---- answers ----

    static Map<String, Object> ok(String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ret_code", 1);
        m.put("msg_desc", msg);
        return m;
    }

    static Map<String, Object> fail(String msg) {
        Map<String, Object> m = ok(msg);
        m.put("ret_code", 0);
        return m;
    }

    static final Map<String, Object> NO_USER = fail("请先登录");

    Map<String, Object> upver(int version, String base) {
        boolean update = newest > version;
        Map<String, Object> m = ok("成功");
        m.put("agreementurl", base + "/page/agreement");
        m.put("aboutUsUrl", base + "/page/about");
        m.put("aes", aes);
        m.put("isupdate", update ? 1 : 0);
        m.put("isforce", update && force ? 1 : 0);
        m.put("installdesc", update ? "发现新版本（" + newest + "）：修复已知问题，优化转发体验。" : "");
        m.put("installurl", update ? base + "/app/download?version=" + newest : "");
        m.put("pkgName", pkgName);
        m.put("downType", downType);
        return m;
    }

    Map<String, Object> smsCode(String phone) {
        if (phone.isEmpty()) return fail("请输入手机号");
        String code = randomText("0123456789", 6);
        codes.put(phone, code);
        System.out.println("[SMS to " + phone + "] 您的验证码是 " + code);
        return ok("验证码已发送");
    }

    /** Checks the SMS code, sets the phone's password (a new phone makes a new user) and logs in. */
    Map<String, Object> bind(String phone, String code, String pwd, String base) {
        if (code.isEmpty() || !code.equals(codes.get(phone))) return fail("验证码错误");
        if (pwd.isEmpty()) return fail("请输入密码");
        codes.remove(phone);
        User u = byPhone(phone);
        if (u == null) {
            u = new User();
            u.id = String.valueOf(nextUser++);
            u.phone = phone;
            u.name = "用户" + phone.substring(Math.max(0, phone.length() - 4));
            users.put(u.id, u);
        }
        u.pwd = pwd;
        return login(u, newToken(u), base);
    }

    Map<String, Object> loginMobile(String phone, String encrypted, String base) {
        User u = byPhone(phone);
        if (u == null) return fail("手机号未注册");
        if (!u.pwd.equals(decrypt(encrypted))) return fail("密码错误");
        return login(u, newToken(u), base);
    }

    /** Renews a known token (the same one stays valid); an unknown one is refused. */
    Map<String, Object> loginToken(String token, String base) {
        User u = tokens.get(token);
        return u == null ? fail("登录已过期") : login(u, token, base);
    }

    Map<String, Object> login(User u, String token, String base) {
        Map<String, Object> m = ok("登录成功");
        m.put("token", token);
        m.put("userId", u.id);
        m.put("userName", u.name);
        m.put("userIcon", "");
        m.put("userPhone", u.phone);
        m.put("apprenticeurl", base + "/page/invite");
        m.put("shoutuurl", base + "/page/invite");
        m.put("shoutuchildurl", base + "/page/invite#children");
        m.put("packageName", pkgName);
        m.put("shareSolution", "sdk");
        return m;
    }

    Map<String, Object> types() {
        Map<String, Object> m = ok("成功");
        m.put("version", String.valueOf(typesVersion));
        m.put("types", types.entrySet().stream().map(e -> Map.of("typeid", e.getKey(), "typename", e.getValue()))
                .collect(Collectors.toList()));
        return m;
    }

    /** One page (1-based, 10 by default) of a category (list), or the user's uplist, share or store. */
    Map<String, Object> list(User u, String scene, int typeid, int pageNo, int pageSize, Site site) {
        List<Article> all;
        if ("list".equals(scene)) {
            if (!types.containsKey(typeid)) return fail("没有这个分类");
            all = articles.values().stream().filter(a -> a.typeId == typeid).collect(Collectors.toList());
        } else if (u == null) {
            return NO_USER;
        } else if ("uplist".equals(scene)) {
            all = u.uploads;
        } else if ("share".equals(scene) || "store".equals(scene)) {
            all = ("share".equals(scene) ? u.shares : u.store).stream().map(articles::get).collect(Collectors.toList());
        } else {
            return fail("没有这个列表");
        }
        int size = pageSize > 0 ? pageSize : 10, from = Math.min(all.size(), (Math.max(pageNo, 1) - 1) * size);
        return articleList(all.subList(from, Math.min(all.size(), from + size)), site);
    }

    Map<String, Object> search(String text, Site site) {
        if (text.isBlank()) return fail("请输入搜索内容");
        String words = text.trim().toLowerCase();
        return articleList(articles.values().stream()
                .filter(a -> a.status == 1 && a.title.toLowerCase().contains(words)).collect(Collectors.toList()), site);
    }

    Map<String, Object> articleList(List<Article> list, Site site) {
        String requestId = randomText("0123456789abcdef", 16);
        Map<String, Object> m = ok("成功");
        m.put("artlist", list.stream().map(a -> model(a, site, requestId)).collect(Collectors.toList()));
        return m;
    }

    /** An ArticleModel: profit is what shares of it paid, profitNum its reads. */
    Map<String, Object> model(Article a, Site site, String requestId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("artId", a.id);
        m.put("artTypeId", a.typeId);
        m.put("artClassify", a.classify);
        m.put("artTitle", a.title);
        m.put("imageUrl", List.of());
        m.put("profit", money(a.shareCents * a.shares));
        m.put("profitNum", String.valueOf(a.reads));
        m.put("shareProfit", money(a.shareCents));
        m.put("ctxData", "typeid=" + a.typeId + "&artid=" + a.id);
        m.put("requestId", requestId);
        m.put("openUrl", site.view(a, requestId, "wz"));
        m.put("artstatus", a.status);
        return m;
    }

    /** Sets the collection to the opposite of the status the app sends and answers the new one. */
    Map<String, Object> store(User u, String artId, int current) {
        if (u == null) return NO_USER;
        if (!articles.containsKey(artId)) return fail("文章不存在");
        u.store.remove(artId);
        if (current != 1) u.store.add(0, artId);
        return isStored(u, artId);
    }

    Map<String, Object> isStored(User u, String artId) {
        if (u == null) return NO_USER;
        boolean stored = u.store.contains(artId);
        Map<String, Object> m = ok(stored ? "已收藏" : "未收藏");
        m.put("store", stored ? 1 : 0);
        return m;
    }

    /** Takes a link while the user is under the daily limit; WeChat article links pass review. */
    Map<String, Object> upload(User u, String url) {
        if (u == null) return NO_USER;
        if (!url.startsWith("http://") && !url.startsWith("https://")) return fail("请上传文章的网址");
        if (uploadsToday(u) >= limit) return fail("今天已上传" + limit + "篇，明天再来吧");
        Article a = new Article();
        a.id = "u" + nextUpload++;
        a.classify = 2;
        a.url = url;
        a.status = url.matches("https?://mp\\.weixin\\.qq\\.com/.*") ? 1 : 2;
        a.title = "公众号文章（" + a.day + " 上传 " + a.id + "）";
        a.text = "用户" + u.id + "上传的公众号文章，原文地址：" + url;
        a.shareCents = 20;
        articles.put(a.id, a);
        u.uploads.add(0, a);
        return ok(a.status == 1 ? "上传成功，文章已通过审核" : "上传成功，但这不是公众号文章，审核未通过");
    }

    Map<String, Object> limit(User u) {
        Map<String, Object> m = ok("成功");
        m.put("limit", limit);
        m.put("updesc", u == null ? "每天最多上传" + limit + "篇文章。"
                : "今天已上传" + uploadsToday(u) + "篇，还可上传" + Math.max(0, limit - uploadsToday(u)) + "篇。");
        return m;
    }

    int uploadsToday(User u) {
        return (int) u.uploads.stream().filter(a -> a.day.equals(LocalDate.now())).count();
    }

    Map<String, Object> info(User u, String base) {
        if (u == null) return NO_USER;
        Map<String, Object> m = ok("成功");
        m.put("userName", u.name);
        m.put("userIcon", "");
        m.put("userPhone", u.phone);
        m.put("teacherCode", u.master == null ? "" : u.master);
        m.put("todayReward", money(today(u)));
        m.put("balance", money(u.balance));
        m.put("withdrawTotal", money(u.withdrawn));
        m.put("studentsAll", money(u.inviteIncome));
        m.put("studentsCount", String.valueOf(apprentices(u).size()));
        m.put("secondStudentsCount", String.valueOf(apprentices(u).stream().mapToInt(s -> apprentices(s).size()).sum()));
        m.put("studentsUrl", base + "/page/invite");
        m.put("withDrawPageUrl", base + "/page/withdraw");
        m.put("withDrawHistoryPageUrl", base + "/page/withdraw/history");
        m.put("rewardPageUrl", base + "/page/rewards");
        return m;
    }

    Map<String, Object> pops() {
        Map<String, Object> m = ok("成功");
        m.put("active", notices.stream().map(n -> Map.of("activeName", n[0], "activeDes", n[1])).collect(Collectors.toList()));
        return m;
    }

    /** Binds the user, once, to the owner of the code (a user id); the master earns the invite bonus. */
    Map<String, Object> bindTeacher(User u, String code) {
        if (u == null) return NO_USER;
        if (u.master != null) return fail("已绑定过师傅");
        User master = users.get(code);
        if (master == null) return fail("邀请码不存在");
        if (master == u) return fail("不能绑定自己");
        u.master = master.id;
        master.inviteIncome += INVITE_BONUS;
        credit(master, INVITE_BONUS, "邀请徒弟" + u.id);
        return ok("绑定成功");
    }

    /** Stores an uploaded feedback picture and answers its path under the upload folder. */
    Map<String, Object> feedbackImage(String fileName, byte[] data) throws IOException {
        String ext = fileName.matches(".*\\.[A-Za-z0-9]{1,5}") ? fileName.substring(fileName.lastIndexOf('.')) : "";
        String path = "feedback/fb" + nextFile++ + ext;
        Files.createDirectories(uploadDir.resolve("feedback"));
        Files.write(uploadDir.resolve(path), data);
        Map<String, Object> m = ok("上传成功");
        m.put("imagepath", path);
        return m;
    }

    Map<String, Object> feedback(User u, int classIndex, String feedbackClass, String content, String imagePaths) {
        if (content.isEmpty()) return fail("请填写问题内容");
        Map<String, Object> f = new LinkedHashMap<>();
        f.put("user", u == null ? "" : u.id);
        f.put("time", LocalDateTime.now().format(TIME));
        f.put("classIndex", classIndex);
        f.put("feedbackClass", feedbackClass);
        f.put("content", content);
        f.put("imagePaths", imagePaths);
        feedback.add(f);
        System.out.println("[feedback] " + f);
        return ok("反馈已提交，感谢您的反馈");
    }

    /** Records an article share (my shares, reward) or answers the invite page to share. */
    Map<String, Object> share(User u, String type, String id, Site site) {
        if (u == null) return NO_USER;
        Map<String, Object> m = ok("成功");
        if ("invite".equals(type)) {
            m.put("title", u.name + "邀请你一起转发文章赚钱");
            m.put("desc", "注册后在「我的-绑定师傅」填写邀请码 " + u.id);
            m.put("link", site.base() + "/page/invite?code=" + u.id);
            m.put("image", "");
            return m;
        }
        Article a = articles.get(id);
        if (!"article".equals(type) || a == null || a.status != 1) return fail("没有可分享的文章");
        a.shares++;
        u.shares.remove(a.id);
        u.shares.add(0, a.id);
        credit(u, a.shareCents, "转发《" + a.title + "》");
        m.put("title", a.title);
        m.put("desc", a.text.split("\n")[0]);
        m.put("link", site.view(a, randomText("0123456789abcdef", 16), "share"));
        m.put("image", "");
        return m;
    }

    /** Withdraws from the balance; answers the message the page shows. */
    String withdraw(User u, long cents) {
        if (cents <= 0) return "请选择提现金额";
        if (u.balance < cents) return "余额不足，当前余额" + money(u.balance) + "元";
        u.balance -= cents;
        u.withdrawn += cents;
        u.withdrawals.add(0, new String[]{LocalDateTime.now().format(TIME), "提现到微信", money(cents)});
        return "提现成功：" + money(cents) + "元";
    }

    // ---- helpers ----

    void credit(User u, long cents, String text) {
        u.today = today(u) + cents;
        u.balance += cents;
        u.rewards.add(0, new String[]{LocalDateTime.now().format(TIME), text, money(cents)});
    }

    long today(User u) {
        if (!u.todayDate.equals(LocalDate.now())) {
            u.todayDate = LocalDate.now();
            u.today = 0;
        }
        return u.today;
    }

    List<User> apprentices(User u) {
        return users.values().stream().filter(s -> u.id.equals(s.master)).collect(Collectors.toList());
    }

    User byPhone(String phone) {
        return users.values().stream().filter(u -> Objects.equals(u.phone, phone)).findFirst().orElse(null);
    }

    String newToken(User u) {
        String token = randomText("0123456789abcdef", 32);
        tokens.put(token, u);
        return token;
    }

    /** AES/ECB/PKCS5Padding with the handed-out key, Base64; null when it does not decrypt. */
    String decrypt(String base64) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aes.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    String randomText(String chars, int length) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < length; i++) s.append(chars.charAt(random.nextInt(chars.length())));
        return s.toString();
    }

    static String money(long cents) {
        return String.format("%.2f", cents / 100.0);
    }
}
