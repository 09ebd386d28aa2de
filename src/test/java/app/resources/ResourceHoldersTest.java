/*
 * Checks that the holder classes' static fields resolve to real entries in the app's resources,
 * and that StringDecoder gives the same token for the same id, different tokens for neighbouring
 * ids, and a result different from qkryt.w.a for the same number.
 */
package app.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bridge.StringDecoder;

@RunWith(RobolectricTestRunner.class)
public class ResourceHoldersTest {

    @Test
    public void holderFieldsHoldTheIdsOfTheirResources() {
        Context context = RuntimeEnvironment.getApplication();
        // The id resolves back to the entry name it is meant to hold.
        assertEquals("section_list", context.getResources().getResourceEntryName(ViewIds.section_list));
        assertFalse(context.getString(SupportStringIds.hs__help_header).isEmpty());
        // A positive duration shows the integer resource was found and has a value.
        assertTrue(context.getResources().getInteger(IntegerValues.hs_animation_duration) > 0);
    }

    @Test
    public void decoderTokensAreStableAndDistinctPerId() {
        assertEquals(StringDecoder.decode(9145), StringDecoder.decode(9145));
        assertNotEquals(StringDecoder.decode(9145), StringDecoder.decode(9146));
        // The same number gives different strings from the two decoders, so ids can't be moved
        // from one decoder to the other.
        assertNotEquals(StringDecoder.decode(12730), qkryt.w.a(12730));
    }
}
