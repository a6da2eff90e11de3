package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import harness.Actions;

/** Job 24: System.capabilities, System.useCodepage and $version. */
public class SystemCapabilitiesTest {
    @Test
    public void scriptsReadTheDeviceCapabilitiesTheCodepageSwitchAndTheVersion() throws Exception {
        // language takes the part before the hyphen: fr.
        System.setProperty("microedition.locale", "fr-FR");
        Actions s = new Actions();
        for (String name : new String[] {"language", "platformVersion", "version", "screenResolutionX", "os"}) {
            s.get("System.capabilities." + name).trace();
        }
        // unescape("%C3%A9").length: UTF-8 gives one character, the code page two
        s.get("System.useCodepage").trace().call("unescape", "%C3%A9").push("length").op(Actions.GET_MEMBER).trace();
        s.get("System").push("useCodepage", true).op(Actions.SET_MEMBER);
        s.get("System.useCodepage").trace().call("unescape", "%C3%A9").push("length").op(Actions.GET_MEMBER).trace();
        // $version read bare and by its /: path; both give 6.0, while capabilities.version gives
        // 6.6.
        s.push("$version").op(Actions.GET_VARIABLE).trace().push("/:$version").op(Actions.GET_VARIABLE).trace();
        s.push("end").trace().op(Actions.STOP);
        assertEquals(Arrays.asList("fr", "6.5.0", "6.6", "640", "JVM", "false", "1", "true", "2", "6.0", "6.0", "end"),
                ActionScriptTest.play(Actions.movie(s), "end").lines());
    }

    @Test
    public void theLanguageIsUndefinedWhereTheRuntimeHasNoLocale() throws Exception {
        // Also removes the fr-FR the other test set in this JVM.
        System.clearProperty("microedition.locale");
        Actions s = new Actions().get("System.capabilities.language").op(Actions.TYPEOF).trace().push("end").trace();
        assertEquals(Arrays.asList("undefined", "end"), ActionScriptTest.play(Actions.movie(s), "end").lines());
    }
}
