/*
 * Checks that SynCheckEventParser reads the status of any answer but reads content only under code
 * 200. Both answers carry has_update true and differ only in their code.
 */
package com.valreren.app.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ParserEnvelopeTest {

    @Test
    public void contentIsReadOnlyWhenStatusIs200() {
        SynCheckEventParser ok = new SynCheckEventParser(
                "{\"status\":{\"code\":200,\"message\":\"ok\"},\"content\":{\"has_update\":true}}");
        ok.parser();
        assertEquals(Integer.valueOf(200), ok.status.code);
        assertTrue(ok.hasUpdated);

        SynCheckEventParser refused = new SynCheckEventParser(
                "{\"status\":{\"code\":401,\"message\":\"no\"},\"content\":{\"has_update\":true}}");
        refused.parser();
        assertEquals(Integer.valueOf(401), refused.status.code);
        // Under 401, hasUpdated is expected to stay null, not become false, even though the
        // content says true.
        assertNull(refused.hasUpdated);
    }
}
