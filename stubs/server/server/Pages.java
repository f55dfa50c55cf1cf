/*
 * Stands in for the app's own server, which can't be had: the web pages the app opens.
 */
package server;

import java.util.List;
import java.util.stream.Collectors;

import server.State.Article;
import server.State.Site;
import server.State.User;

/**
 * Plain HTML made from the State. Buttons call the app's "android" JavaScript bridge; a page
 * opened without it (a browser, WebActivity) leaves them doing nothing.
 */
final class Pages {
    /** Withdrawal amounts offered, in cents. */
    static final long[] AMOUNTS = {100, 500, 1000, 2000};

    private Pages() {
    }

    static String article(State s, Article a, String requestId) {
        StringBuilder b = new StringBuilder("<h1>" + esc(a.title) + "</h1><p class=\"gray\">"
                + esc(s.types.getOrDefault(a.typeId, "用户上传")) + " · 阅读 " + a.reads + " · 转发赚钱 "
                + State.money(a.shareCents) + "元</p>");
        for (String p : a.text.split("\n")) b.append("<p>").append(esc(p)).append("</p>");
        if (!a.url.isEmpty()) b.append(button("阅读原文", "openSystemBrowser(" + js(a.url) + ")"));
        List<Article> related = s.articles.values().stream()
                .filter(o -> o.typeId == a.typeId && o != a && o.status == 1).limit(3).collect(Collectors.toList());
        if (!related.isEmpty()) b.append("<h3>相关文章</h3>");
        for (Article o : related) {
            b.append(row(o.title, "toWebDetailActivity(" + js(o.id) + "," + o.typeId + "," + o.classify + ","
                    + js(requestId) + "," + js("typeid=" + o.typeId + "&artid=" + o.id) + "," + js(o.title) + ")"));
        }
        return page(a.title, b.toString());
    }

    /** The user's invite page; a visitor without a token sees the inviter of code, or a login button. */
    static String invite(State s, User u, String code, Site site) {
        if (u == null) {
            User inviter = code == null ? null : s.users.get(code);
            if (inviter == null) return loginFirst("invite");
            return page("邀请", "<h1>" + esc(inviter.name) + "邀请你一起转发文章赚钱</h1><p>下载App，用手机号注册后，在「我的-绑定师傅」填写邀请码：<b>"
                    + esc(inviter.id) + "</b></p>" + button("复制邀请码", "copyMsg(" + js(inviter.id) + ")"));
        }
        StringBuilder b = new StringBuilder("<h1>邀请好友</h1><p>我的邀请码：<b>" + esc(u.id) + "</b></p>")
                .append(button("复制邀请码", "copyMsg(" + js(u.id) + ")"))
                .append(button("分享给好友", "share('invite','session',''," + js(u.id) + ")"))
                .append(button("分享到朋友圈", "share('invite','timeline',''," + js(u.id) + ")"))
                .append(button("邀请名片", "toInvCodeImageActivity()"))
                .append(button("收益记录", "toDoWebViewActivity(" + js(site.base() + "/page/rewards") + ")"))
                .append(button("刷新", "refreshPage()"))
                .append("<p>好友绑定你为师傅，你得 " + State.money(State.INVITE_BONUS) + " 元。邀请收益：" + State.money(u.inviteIncome) + " 元</p>")
                .append("<h3 id=\"children\">我的徒弟</h3>");
        for (User a : s.apprentices(u)) {
            b.append("<div class=\"row\">").append(esc(a.name)).append("（ID ").append(esc(a.id)).append("） 徒弟 ")
                    .append(s.apprentices(a).size()).append(" 人</div>");
        }
        return page("邀请好友", b.toString());
    }

    static String withdraw(User u, String token, String msg) {
        if (u == null) return loginFirst("withdraw");
        StringBuilder b = new StringBuilder("<h1>提现</h1><p>可提现余额：<b>" + State.money(u.balance) + "</b> 元</p>");
        if (msg != null) b.append("<p class=\"msg\">").append(esc(msg)).append("</p>");
        b.append("<form method=\"post\" action=\"/page/withdraw?token=").append(esc(token)).append("\">");
        for (long cents : AMOUNTS) {
            b.append("<button class=\"btn\" name=\"amount\" value=\"").append(cents).append("\">")
                    .append(cents / 100).append("元</button>");
        }
        return page("提现", b.append("</form>").append(button("刷新", "refreshPage()")).toString());
    }

    static String history(User u) {
        if (u == null) return loginFirst("withdraw");
        return page("提现记录", "<h1>提现记录</h1><p>累计提现：" + State.money(u.withdrawn) + " 元</p>"
                + rows(u.withdrawals, "还没有提现记录") + button("刷新", "refreshPage()"));
    }

    static String rewards(State s, User u) {
        if (u == null) return loginFirst("reward");
        return page("收益记录", "<h1>收益记录</h1><p>今日收益 " + State.money(s.today(u)) + " 元 · 余额 "
                + State.money(u.balance) + " 元 · 已提现 " + State.money(u.withdrawn) + " 元</p>"
                + rows(u.rewards, "还没有收益，去转发文章吧"));
    }

    static String agreement(State s) {
        return page("用户协议", "<h1>用户协议</h1><p>1. 用户用手机号注册，每个手机号一个账号。</p>"
                + "<p>2. 每转发一篇文章，按文章标注的金额计入余额；好友绑定你为师傅，你得 " + State.money(State.INVITE_BONUS) + " 元。</p>"
                + "<p>3. 每天最多上传 " + s.limit + " 篇文章，只有微信公众号文章能通过审核。</p>"
                + "<p>4. 余额可按 " + State.money(AMOUNTS[0]) + " 元起提现。</p>");
    }

    static String about(State s) {
        return page("关于我们", "<h1>关于我们</h1><p>文章转发：把好文章转发给微信好友和朋友圈，边分享边赚钱。</p><p>最新版本："
                + s.newest + "　分类：" + esc(String.join("、", s.types.values())) + "　文章：" + s.articles.size() + " 篇　用户：" + s.users.size() + " 人</p>");
    }

    static String notFound(String what) {
        return page(what, "<h1>" + esc(what) + "</h1>");
    }

    // ---- pieces ----

    private static String loginFirst(String source) {
        return page("请登录", "<h1>请先登录</h1><p>用手机号登录后查看。</p>"
                + button("绑定手机号登录", "toBindPhoneActivity(" + js(source) + ",'')"));
    }

    private static String rows(List<String[]> rows, String empty) {
        if (rows.isEmpty()) return "<p class=\"gray\">" + esc(empty) + "</p>";
        return rows.stream().map(r -> "<div class=\"row\">" + esc(r[1]) + "<span class=\"r\">" + esc(r[2])
                + "元</span><div class=\"gray\">" + esc(r[0]) + "</div></div>").collect(Collectors.joining());
    }

    private static String button(String label, String call) {
        return "<button class=\"btn\" onclick=\"" + esc("window.android&&android." + call) + "\">" + esc(label) + "</button>";
    }

    private static String row(String label, String call) {
        return "<div class=\"row\" onclick=\"" + esc("window.android&&android." + call) + "\">" + esc(label) + "</div>";
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:0;padding:12px;color:#333}"
                + "h1{font-size:20px}.btn{margin:4px;padding:8px 14px;background:#ED1243;color:#fff;border:0;border-radius:18px}"
                + ".row{padding:10px 0;border-bottom:1px solid #eee}.r{float:right}.gray{color:#999;font-size:13px}.msg{color:#ED1243}"
                + "</style></head><body>" + body + "</body></html>";
    }

    /** A JavaScript string literal. */
    private static String js(String s) {
        return "'" + s.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n") + "'";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }
}
