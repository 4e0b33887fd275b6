/*
 * Checks the spanned privacy text built from a string resource or a config. It covers which
 * agreement names become clickable spans and in what order, which callback each click reaches, and
 * the link colour. A config replaces the text only when it has both title and message. A listener
 * without the privacy callbacks gets links that do nothing.
 */
package permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spanned;
import android.text.TextPaint;
import android.view.View;

import com.galdetix.epermission.R;
import com.galdetix.permissionsdk.callback.InnerPrivacyCallback;
import com.galdetix.permissionsdk.listener.OnConfirmClickListener;
import com.galdetix.permissionsdk.ui.dialog.ProtocolSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import dialog.PrivacyDialogConfig;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTextBuilderTest {
    /**
     * Records which agreement callback each span click reached, in click order.
     */
    private final List<String> calls = new ArrayList<>();

    private final InnerPrivacyCallback callback = new InnerPrivacyCallback() {
        public void onPositiveClick(View v) { }
        public void onNegativeClick(View v) { }
        public void onPrivacyPolicyClick() { calls.add("privacy"); }
        public void onUserProtocolClick() { calls.add("protocol"); }
        public void onTeenagerProtocolClick() { calls.add("teenager"); }
        public void onPrivacyAndProtocolAgreed() { }
    };

    /**
     * Returns exactly the text a span covers, from its start offset to its end offset.
     */
    private static String spanned(Spanned text, ProtocolSpan span) {
        return text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
    }

    @Test
    public void defaultTextLinksTheThreeAgreementsInOrder() {
        Spanned text = PrivacyTextBuilder.buildPrivacyText(RuntimeEnvironment.getApplication(),
                R.string.pms_privacy_content, null, callback);
        ProtocolSpan[] spans = text.getSpans(0, text.length(), ProtocolSpan.class);

        assertTrue(text.toString().startsWith("欢迎使用Collection"));
        // Spans come back in text order: privacy policy, user agreement, then teenager agreement.
        assertEquals("《示例隐私政策》", spanned(text, spans[0]));
        assertEquals("《用户协议》", spanned(text, spans[1]));
        assertEquals("《青少年信息保护协议》", spanned(text, spans[2]));
        // A null view is enough, since each click here only reaches its callback.
        for (ProtocolSpan span : spans) {
            span.onClick(null);
        }
        assertEquals(List.of("privacy", "protocol", "teenager"), calls);
        TextPaint paint = new TextPaint();
        spans[0].updateDrawState(paint);
        // With no config, links are drawn in this default blue.
        assertEquals(Color.parseColor("#3097FD"), paint.getColor());
    }

    @Test
    public void configOverridesTextOnlyWithBothTitleAndMessage() {
        PrivacyDialogConfig config = new PrivacyDialogConfig();
        // Each [@] is filled with the next agreement name in order, so two markers give two spans
        // and the teenager agreement is left out.
        config.title = "Read [@] and [@].";
        config.message = "[@]";
        config.privacyPolicyName = "Privacy $1";
        config.highlightColor = Color.RED;
        Spanned text = PrivacyTextBuilder.buildPrivacyText(RuntimeEnvironment.getApplication(),
                R.string.pms_privacy_content, config, callback);
        ProtocolSpan[] spans = text.getSpans(0, text.length(), ProtocolSpan.class);
        // The $1 in the custom name is kept literally in the output, not read as a group
        // reference.
        assertEquals("Read Privacy $1 and 《用户协议》.", text.toString());
        assertEquals(2, spans.length);
        TextPaint paint = new TextPaint();
        spans[0].updateDrawState(paint);
        // The config's highlightColor replaces the default link colour.
        assertEquals(Color.RED, paint.getColor());

        // Without a message the resource text is used again, but the custom policy name still
        // replaces the default one.
        config.message = null;
        text = PrivacyTextBuilder.buildPrivacyText(RuntimeEnvironment.getApplication(),
                R.string.pms_privacy_content, config, callback);
        assertTrue(text.toString().contains("Privacy $1、《用户协议》和《青少年信息保护协议》"));
    }

    @Test
    public void otherListenersGetLinksThatDoNothing() {
        OnConfirmClickListener plain = new OnConfirmClickListener() {
            public void onPositiveClick(View v) { calls.add("positive"); }
            public void onNegativeClick(View v) { calls.add("negative"); }
        };
        Spanned text = PrivacyTextBuilder.buildPrivacyText(RuntimeEnvironment.getApplication(),
                R.string.pms_privacy_warning_content, null, plain);
        ProtocolSpan[] spans = text.getSpans(0, text.length(), ProtocolSpan.class);
        // The warning text also gets three spans, yet clicking one reaches neither method of a
        // plain confirm listener.
        assertEquals(3, spans.length);
        spans[0].onClick(null);
        assertTrue(calls.isEmpty());
    }
}
