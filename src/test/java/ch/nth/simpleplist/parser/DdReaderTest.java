/*
 * Checks how DdReader maps plist XML onto classes annotated with Property and Dictionary. It
 * covers nested and inherited fields, optional parts left null, missing required keys, wrong types
 * and broken XML, and conversion of string values. The app's PlistConfig tree is read from a
 * stream. The small Inner and Outer classes are read from strings that plist() wraps in a root
 * dict.
 */
package ch.nth.simpleplist.parser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import ch.nth.mediasegment.data.PlistConfig;
import ch.nth.mediasegment.data.config.NTHGenericNewsModule;
import ch.nth.simpleplist.annotation.Dictionary;
import ch.nth.simpleplist.annotation.Property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** DdReader's rules, on the app's config classes and on small annotated classes. */
@RunWith(RobolectricTestRunner.class)
public class DdReaderTest {

    /**
     * All three fields are optional. The initialiser 7 on count shows what an absent key leaves in
     * place.
     */
    static class Inner {
        @Property(name = "count", required = false)
        int count = 7;
        @Property(name = "ratio", required = false)
        double ratio;
        @Property(name = "on", required = false)
        boolean on;
    }

    static class Outer {
        @Property(name = "id", required = true)
        String id;
        /**
         * With this path, the inner dict is found under key a, then b, then inner, as the tests
         * below nest it.
         */
        @Dictionary(name = "inner", path = "a/b", required = false)
        Inner inner;
    }

    private static String plist(String body) {
        // Adds the XML header, the plist element and the top-level dict around the given keys.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict>" + body + "</dict></plist>";
    }

    @Test
    public void fillsNestedDictionariesAndInheritedFields() throws Exception {
        PlistConfig config = new DdReader().read(PlistConfig.class, new ByteArrayInputStream(plist(
                "<key>Common</key><dict><key>date_format</key><string>dd.MM.yy</string></dict>"
                        + "<key>NTHGenericNewsModule</key><dict><key>main_url</key><string>http://n</string>"
                        + "<key>main_banner_key_android</key><string>mb</string>"
                        + "<key>article_show_date</key><true/></dict>").getBytes(StandardCharsets.UTF_8)));
        NTHGenericNewsModule news = config.getGenericNewsModule();
        assertEquals("dd.MM.yy", config.getCommon().getDateFormat());
        assertEquals("http://n", news.getMainUrl());
        assertEquals("mb", news.getMainBannerKey());
        assertTrue(news.isArticleShowDate());
        assertFalse(news.isArticleShowAuthor());
        // created through its constructor: the initialiser dateFormat = "" stays
        assertEquals("", news.generateIntentBundle().getString("date_format"));

        Outer outer = new DdReader().read(Outer.class, plist("<key>id</key><string>x</string><key>a</key><dict>"
                + "<key>b</key><dict><key>inner</key><dict><key>ratio</key><real>0.5</real></dict></dict></dict>"));
        // Only ratio was given, so count keeps its initial 7.
        assertEquals(0.5, outer.inner.ratio, 0);
        assertEquals(7, outer.inner.count);
    }

    @Test
    public void absentOptionalModuleStaysNullAndIsNotFilledFromParent() throws Exception {
        // The main_url key at the root level does not create or fill the news module.
        PlistConfig config = new DdReader().read(PlistConfig.class,
                plist("<key>version</key><string>2</string><key>main_url</key><string>http://root</string>"));
        assertEquals("2", config.getVersion());
        assertNull(config.getGenericNewsModule());
        assertNull(config.getGenericImpressumModule());
        assertNull(config.getCommon());

        // Dict a exists but holds neither b nor inner, so inner stays null and the count key
        // inside a is not applied.
        Outer outer = new DdReader().read(Outer.class, plist("<key>id</key><string>x</string>"
                + "<key>a</key><dict><key>count</key><integer>3</integer></dict>"));
        assertNull(outer.inner);
    }

    @Test
    public void missingRequiredKeyWrongTypeOrBadPlistFail() throws Exception {
        // Four failures: the required id is missing because keys are case-sensitive ("ID"), an
        // integer stands where a string is needed, the text "many" is given for an int, and the
        // document is cut off. Each must raise PlistParseException; any other exception fails the
        // test.
        String[] bad = {plist("<key>ID</key><string>x</string>"), plist("<key>id</key><integer>1</integer>"),
                plist("<key>id</key><string>x</string><key>a</key><dict><key>b</key><dict><key>inner</key>"
                        + "<dict><key>count</key><string>many</string></dict></dict></dict>"),
                "<plist><dict><key>id</key>"};
        for (String text : bad) {
            try {
                new DdReader().read(Outer.class, text);
                fail("parsed: " + text);
            } catch (PlistParseException expected) {
                // expected
            }
        }
    }

    @Test
    public void stringValuesConvertToNumbersAndBooleans() throws Exception {
        // " 12 " is trimmed to 12, "1.25" is parsed as a double and "YES" is read as true.
        Inner inner = new DdReader().read(Inner.class, plist("<key>count</key><string> 12 </string>"
                + "<key>ratio</key><string>1.25</string><key>on</key><string>YES</string>"));
        assertEquals(12, inner.count);
        assertEquals(1.25, inner.ratio, 0);
        assertTrue(inner.on);
    }
}
