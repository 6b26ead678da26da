/*
 * Cross-checks the bundled asset pages against the Java sources by regular expressions, without
 * running either. pages() reads common.js plus every page in PAGES and asserts each page's title
 * along the way, while java() concatenates all source files under src/main/java. find collects the
 * first capture group of every match into a sorted set. Each test subtracts one set from another
 * and expects nothing left: named pages must be listed, titles WebActivity compares against must
 * belong to a page, and each bridge handler one side calls must be registered by the other.
 */
package com.torvero.yayawang;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/** 页面（assets）：点名的页面都打包了、标题是原生认的；桥两边调用的处理器对方都注册了 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * Each entry is file:title; pages() splits on the colon, so neither part may contain one, and
     * the first test joins entries with commas, so titles may not contain commas either.
     */
    private static final String[] PAGES = {"Login.html:登录", "index2.html:首页", "dynamic.html:动态",
            "my_doctor.html:我的医生", "mine.html:我的", "search.html:搜索", "system_msg.html:系统消息",
            "member_info.html:会员信息", "member_notes.html:会员须知", "member_pay.html:支付会员费用",
            "pay_log.html:支付记录", "wallet.html:我的钱包", "me_income.html:收入明细", "cash.html:提现",
            "cash_info.html:提现明细", "bank_manage.html:银行卡管理", "my_bank.html:我的银行卡",
            "choice_bank.html:选择银行卡", "invite.html:邀请好友", "invite_list.html:邀请记录",
            "setting.html:设置", "publish_dynamic.html:发布动态"};

    private static String asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** 各页加 common.js，核对标题 */
    private static String pages() throws Exception {
        StringBuilder all = new StringBuilder(asset("common.js"));
        for (String page : PAGES) {
            String[] p = page.split(":");
            String html = asset(p[0]);
            // The set of all title contents must equal the single expected title, so a page with
            // no title, a wrong one, or a second different one fails, reported under its file
            // name.
            assertEquals(p[0], Collections.singleton(p[1]), find("<title>(.*?)</title>", html));
            all.append(html);
        }
        return all.toString();
    }

    private static String java() throws Exception {
        // The path is relative to the working directory, so the test must run from the module
        // folder that holds src/main/java.
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            StringBuilder all = new StringBuilder();
            for (Path f : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                all.append(Files.readString(f));
            }
            return all.toString();
        }
    }

    private static TreeSet<String> find(String regex, String text) {
        TreeSet<String> found = new TreeSet<>();
        Matcher m = Pattern.compile(regex).matcher(text);
        while (m.find()) {
            found.add(m.group(1));
        }
        return found;
    }

    @Test
    public void namedPagesArePackagedWithTheCheckedTitles() throws Exception {
        String table = String.join(",", PAGES);
        // Any word.html appearing in Java or page code counts as named, for example a link to one
        // page inside another; names in the table are removed, and whatever remains is not
        // packaged.
        TreeSet<String> named = find("(\\w+\\.html)", java() + pages());
        named.removeAll(find("(\\w+\\.html)", table));
        assertEquals("页面没有打包", new TreeSet<>(), named);
        // Titles WebActivity tests with title.equals("...") are matched against the title half of
        // each table entry, captured by :([^,]+) up to the next comma.
        TreeSet<String> checked = find("title\\.equals\\(\"(.+?)\"\\)",
                Files.readString(Paths.get("src/main/java/com/torvero/yayawang/activity/WebActivity.java")));
        checked.removeAll(find(":([^,]+)", table));
        assertEquals("WebActivity 认的标题没有页面", new TreeSet<>(), checked);
    }

    @Test
    public void everyHandlerCalledAcrossTheBridgeIsRegistered() throws Exception {
        String pages = pages();
        // Pages call with single quotes and Java registers with double quotes, while Java calls
        // with double quotes and pages register with single; a call written in the other quote
        // style is not picked up by these patterns.
        TreeSet<String> toNative = find("callHandler\\('(\\w+)'", pages);
        toNative.removeAll(find("registerHandler\\(\"(\\w+)\"", java()));
        assertEquals("原生没有注册", new TreeSet<>(), toNative);
        TreeSet<String> toPage = find("callHandler\\(\"(\\w+)\"", java());
        toPage.removeAll(find("registerHandler\\('(\\w+)'", pages));
        assertEquals("页面没有注册", new TreeSet<>(), toPage);
    }
}
