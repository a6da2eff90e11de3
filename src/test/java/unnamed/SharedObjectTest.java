package unnamed;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

import harness.Actions;
import harness.Emulator;
import harness.Swf;
import harness.Traces;

/**
 * Job 17: SharedObject.getLocal -> SharedObjectConstructor -> SharedObjectInstance -> RecordStorage ("QuadarixNames" and
 * "QuadarixValues"), with MicroEmulator's file RMS so that the records outlive the MIDlet like on a phone.
 */
public class SharedObjectTest {
    /**
     * Deletes every record store MicroEmulator's file RMS kept under its suite- folders, so each
     * test starts with no records; no folder yet means nothing to delete.
     */
    @Before
    public void emptyRms() {
        File[] suites = new File(Emulator.HOME, ".microemulator").listFiles();
        for (File suite : suites == null ? new File[0] : suites) {
            if (suite.getName().startsWith("suite-")) {
                for (File store : suite.listFiles()) {
                    store.delete();
                }
            }
        }
    }

    /** Starts the player on the movie file (under filesystem.root) running the script; its traces. */
    private static List<String> play(String file, Actions script) throws Exception {
        byte[] movie = new Swf(176, 208, 12).doAction(script.push("end").trace().bytes()).showFrame().bytes();
        // Written under filesystem.root and named by swfFile; the per-movie names below carry this
        // file name.
        Emulator.write(new File(Emulator.FILESYSTEM, "root1/jswf/" + file), Swf.container(movie));
        Map<String, String> props = Emulator.descriptor();
        props.put("swfFile", file);
        Traces traces = Traces.capture();
        // --rms file: records go to files, so a later start reads what this one flushed.
        Emulator.start(props, "com.quadarix.hosts.cldc.JswfStudio", "--rms", "file");
        // The result is not checked: a run that never traces end shows up in the lines compared.
        traces.waitFor("end");
        return traces.lines();
    }

    /** variable = SharedObject.getLocal(args) */
    private static Actions open(Actions a, String variable, Object... args) {
        return a.push(variable).method("SharedObject", "getLocal", args).op(Actions.SET_VARIABLE);
    }

    private static Actions set(Actions a, String object, String member, Object value) {
        return a.get(object).push(member, value).op(Actions.SET_MEMBER);
    }

    @Test
    public void dataFlushedIsThereAfterARestartUntilCleared() throws Exception {
        Actions first = open(new Actions(), "so", "prefs").get("so.data.s").op(Actions.TYPEOF).trace();
        set(first, "so.data", "s", "kept").method("so", "flush").trace();
        // A fresh store has no s; flush() traces true.
        assertEquals(asList("undefined", "true", "end"), play("movie.mbs", first));

        Actions second = open(new Actions(), "so", "prefs").get("so.data.s").trace().method("so", "getSize").trace();
        second.method("so", "clear").op(Actions.POP);
        // Cleared here, so the third run finds the value gone.
        assertEquals(asList("kept", "5", "end"), play("movie.mbs", second));

        Actions third = open(new Actions(), "so", "prefs").get("so.data.s").op(Actions.TYPEOF).trace();
        assertEquals(asList("undefined", "end"), play("movie.mbs", third));
    }

    @Test
    public void namesPathsAndValueTypes() throws Exception {
        // Reserved characters refuse the name, as does an unknown local path.
        Actions refused = new Actions();
        // 14 reserved characters, then the unknown path: 15 undefined, and end makes 16.
        for (char c : " ~%&\\;:\"',<>?#".toCharArray()) {
            refused.method("SharedObject", "getLocal", "a" + c + "b").op(Actions.TYPEOF).trace();
        }
        refused.method("SharedObject", "getLocal", "ab", "/x").op(Actions.TYPEOF).trace();
        List<String> traces = play("movie.mbs", refused);
        assertEquals(16, traces.size());
        for (String t : traces.subList(0, 15)) {
            assertEquals("undefined", t);
        }

        // Per movie (default), for every movie ("/"), and in the Quadarix registry; only strings are stored.
        // (Each one flushed before the next opens: MicroEmulator's file RMS reloads a store on every open.)
        Actions write = set(open(new Actions(), "mine", "p"), "mine.data", "s", "mine").method("mine", "flush");
        set(set(open(write, "ours", "p", "/"), "ours.data", "s", "5"), "ours.data", "n", 5).method("ours", "flush");
        set(open(write, "reg", "p", "/__Registry"), "reg.data", "s", "reg").method("reg", "flush");
        play("movie.mbs", write);
        // Opened from the test after the player has run; false: the store must exist already, not
        // be created empty.
        RecordStore names = RecordStore.openRecordStore("QuadarixNames", false);
        Set<String> stored = new TreeSet<String>();
        for (RecordEnumeration e = names.enumerateRecords(null, null, false); e.hasNextElement(); ) {
            stored.add(new String(e.nextRecord(), "UTF-8"));
        }
        // Only s: the number stored as ours.data.n was not written.
        assertEquals(new TreeSet<String>(asList("FlashSO/Movies/movie.mbs/p/s\2", "FlashSO/Movies/p/s\2",
                "SOFTWARE/QUADARIX/p/s\2")), stored);

        Actions read = open(open(open(new Actions(), "mine", "p"), "ours", "p", "/"), "reg", "p", "/__Registry");
        read.get("mine.data.s").op(Actions.TYPEOF).trace().get("ours.data.s").trace().get("ours.data.s")
                .op(Actions.TYPEOF).trace().get("ours.data.n").op(Actions.TYPEOF).trace().get("reg.data.s").trace();
        // As other.mbs, the per-movie value of movie.mbs is out of reach; "/" and the registry are
        // shared, and the number comes back undefined.
        assertEquals(asList("undefined", "5", "string", "undefined", "reg", "end"), play("other.mbs", read));
    }

    @Test
    public void aValueTooBigForTheStoreLeavesTheOtherNamesWithTheirOwnValues() throws Exception {
        // p.data.big: 2M characters, more than MicroEmulator's file RMS takes in a record
        Actions write = new Actions().push("s", "x").op(Actions.SET_VARIABLE).push("i", 0).op(Actions.SET_VARIABLE)
                .label("top").push("s").get("s").get("s").op(Actions.ADD2).op(Actions.SET_VARIABLE)
                .push("i").get("i").op(Actions.INCREMENT).op(Actions.SET_VARIABLE).get("i").push(21)
                .op(Actions.LESS2).ifTrue("top");
        open(write, "p", "p").get("p.data").push("big").get("s").op(Actions.SET_MEMBER);
        set(open(write.method("p", "flush").op(Actions.POP), "q", "q"), "q.data", "a", "after").method("q", "flush");
        play("movie.mbs", write);

        Actions read = open(open(new Actions(), "p", "p"), "q", "q").get("q.data.a").trace().get("p.data.big")
                .op(Actions.TYPEOF).trace();
        // q kept its value; p.data.big is gone altogether.
        assertEquals(asList("after", "undefined", "end"), play("movie.mbs", read));
    }

    public void aMovieLoadedByANameWithoutSlashKeepsItsValues() throws Exception {
        // loaded into _level0 from the player's package on the class path: the scene path is "so.swf"
        Actions sub = set(open(new Actions(), "so", "p"), "so.data", "s", "kept").method("so", "flush").trace();
        // so.swf beside this class, so the player finds it on the class path by that name.
        File swf = new File(new File(SharedObjectTest.class.getResource("SharedObjectTest.class").toURI()).getParentFile(),
                "so.swf");
        Emulator.write(swf, new Swf(176, 208, 12).doAction(sub.push("done").trace().bytes()).showFrame().bytes());
        try {
            Emulator.installMovie(Actions.movie(new Actions().method("_root", "loadMovie", "so.swf").op(Actions.POP)));
            Traces traces = Traces.capture();
            Emulator.start(Emulator.descriptor(), "com.quadarix.hosts.cldc.JswfStudio");
            traces.waitFor("done");
            assertEquals(asList("true", "done"), traces.lines());
        } finally {
            // Removed so it stays off the class path after this run.
            swf.delete();
        }
    }
}
