package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import org.junit.Test;

import harness.Actions;
import harness.Emulator;
import harness.Http;
import harness.Swf;
import harness.Traces;

/** Job 13: resources loaded over HTTP, from the file system and from the jar, and the cache in front of them. */
public class ResourceLoadingTest {
    private static final String PLAYER = "com.quadarix.hosts.cldc.JswfStudio";

    /** name = new XML(); name.onLoad = function (ok) { trace(name + " " + ok + " " + this.firstChild.nodeName); } */
    static void xml(Actions s, String name) {
        s.push(name, 0, "XML").op(Actions.NEW_OBJECT).op(Actions.SET_VARIABLE);
        Actions onLoad = new Actions().push(name + " ").get("ok").op(Actions.ADD2).push(" ").op(Actions.ADD2)
                .get("this.firstChild.nodeName").op(Actions.ADD2).trace();
        s.get(name).push("onLoad").function("", new String[] {"ok"}, onLoad).op(Actions.SET_MEMBER);
    }

    /** _root.createEmptyMovieClip(clip, depth); clip.loadMovie(url) */
    static void loadMovie(Actions s, String clip, int depth, String url) {
        s.method("_root", "createEmptyMovieClip", clip, depth).op(Actions.POP);
        s.method(clip, "loadMovie", url).op(Actions.POP);
    }

    static byte[] tracing(String text) {
        return new Swf(176, 208, 30).doAction(new Actions().push(text).trace().bytes()).showFrame().bytes();
    }

    static int count(Traces traces, String line) {
        int n = 0;
        for (String l : traces.lines()) {
            n += l.equals(line) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void scriptsLoadFromHttpWithTheAgentAndPoolOfTheDescriptorFromFilesAndFromTheJar() throws Exception {
        Http http = new Http();
        // Each answer waits 300 ms so the six loads overlap, letting the requests in flight reach
        // their cap of 4.
        http.delay = 300;
        Actions s = new Actions();
        for (int i = 1; i <= 6; i++) {
            http.answer("/" + i + ".xml", ("<h" + i + "/>").getBytes("UTF-8"));
            xml(s, "h" + i);
            s.method("h" + i, "load", http.url("/" + i + ".xml")).op(Actions.POP);
        }
        Emulator.write(new File(Emulator.FILESYSTEM, "root1/jswf/a.xml"), "<absolute/>".getBytes("UTF-8"));
        Emulator.write(new File(Emulator.FILESYSTEM, "root1/jswf/sub/r.xml"), "<relative/>".getBytes("UTF-8"));
        xml(s, "f");
        s.method("f", "load", "file:///root1/jswf/a.xml").op(Actions.POP);
        xml(s, "r");
        // Relative to the movie's folder, root1/jswf: this reads the sub/r.xml written above.
        s.method("r", "load", "./sub/r.xml").op(Actions.POP);
        loadMovie(s, "j", 1, "/res/splash.png");
        Actions later = new Actions().push("jar ").method("j", "getBytesTotal").op(Actions.ADD2).trace();
        Emulator.installMovie(Actions.movie(s, new Actions(), later, new Actions().op(Actions.STOP)));
        Map<String, String> props = Emulator.descriptor();
        // Checked below against the User-Agent of every request received.
        props.put("httpclient.useragent", "JswfTest/1.0");
        Traces traces = Traces.capture();
        Emulator.start(props, PLAYER);

        assertTrue(traces.waitFor("f true absolute"));
        assertTrue(traces.waitFor("r true relative"));
        InputStream png = getClass().getResourceAsStream("/res/splash.png");
        int length = png.available();
        png.close();
        // the picture wrapped into a movie: 40 bytes before it (header, tag 519), 44 after (shape, frame, end)
        assertTrue(traces.waitFor("jar " + (40 + length + 44)));
        for (int i = 1; i <= 6; i++) {
            assertTrue(traces.waitFor("h" + i + " true h" + i));
        }
        // Six requests for six loads: none is repeated.
        assertEquals(6, http.requests.size());
        for (String agent : http.agents) {
            assertEquals("JswfTest/1.0", agent);
        }
        assertEquals("httpclient.maxsockets worker threads at most", 4, http.mostAtOnce);
        http.stop();
    }

    @Test
    public void repeatedLoadsComeFromTheCacheWhileTheValidatorHoldsAndFailedLoadsGiveOnLoadFalse() throws Exception {
        Http http = new Http();
        // Four validators: max-age and a lone ETag keep the cached copy; no-cache despite its
        // ETag, and no header at all, fetch on every load.
        http.answer("/max.swf", tracing("max"), "Cache-Control", "max-age=600");
        http.answer("/etag.swf", tracing("etag"), "ETag", "\"v1\"");
        http.answer("/nocache.swf", tracing("nocache"), "Cache-Control", "no-cache", "ETag", "\"v1\"");
        http.answer("/plain.swf", tracing("plain"));
        File file = new File(Emulator.FILESYSTEM, "root1/jswf/f.swf");
        Emulator.write(file, tracing("f1"));
        // Kept to give the rewritten file back its old date.
        long stamp = file.lastModified();
        Actions s = new Actions();
        String[] names = {"max", "etag", "nocache", "plain"};
        for (int i = 0; i < names.length; i++) {
            loadMovie(s, names[i], i + 1, http.url("/" + names[i] + ".swf"));
        }
        loadMovie(s, "file", 9, "./f.swf");
        // if (once) skip to done; once = true: the error loads of frame 2 start only on the first
        // pass.
        Actions errors = new Actions().push("once").op(Actions.GET_VARIABLE).ifTrue("done").push("once", true)
                .op(Actions.SET_VARIABLE);
        xml(errors, "refused");
        // Nothing is expected to listen on port 1, so the connection is refused.
        errors.method("refused", "load", "http://127.0.0.1:1/x.xml").op(Actions.POP);
        xml(errors, "missing");
        errors.method("missing", "load", http.url("/missing.xml")).op(Actions.POP);
        xml(errors, "absent");
        errors.method("absent", "load", "./absent.xml").op(Actions.POP).label("done");
        // frame 1 loads the five movies again on every pass of the 6-frame loop; frame 2 loads the rest once
        Swf movie = new Swf(176, 208, 30).doAction(s.bytes()).showFrame().doAction(errors.bytes()).showFrame();
        Emulator.installMovie(Swf.container(movie.showFrame().showFrame().showFrame().showFrame().bytes()));
        Traces traces = Traces.capture();
        Emulator.start(Emulator.descriptor(), PLAYER);

        // Without a document the node name adds nothing, leaving the trailing space.
        assertTrue(traces.waitFor("refused false "));
        assertTrue(traces.waitFor("missing false "));
        assertTrue(traces.waitFor("absent false "));
        // Several passes are done before the counts are taken, so every URL has had its first
        // fetch.
        assertTrue(Emulator.waitFor(() -> http.count("GET /nocache.swf") >= 3 && count(traces, "f1") >= 2));
        int max = http.count("GET /max.swf");
        int etag = http.count("GET /etag.swf");
        // the file changes but keeps its date: still the cached copy
        Emulator.write(file, tracing("f2"));
        file.setLastModified(stamp);
        int plain = http.count("GET /plain.swf");
        int nocache = http.count("GET /nocache.swf");
        // Three more passes, seen through the URLs fetched every time, while the cached ones below
        // keep their counts.
        assertTrue(Emulator.waitFor(() -> http.count("GET /plain.swf") >= plain + 3
                && http.count("GET /nocache.swf") >= nocache + 3));
        assertEquals(max, http.count("GET /max.swf"));
        assertEquals(etag, http.count("GET /etag.swf"));
        assertEquals(0, count(traces, "f2"));
        // Played on each pass from the cached copy.
        assertTrue(count(traces, "max") > 3);
        // a later date: loaded again
        file.setLastModified(stamp + 5000);
        assertTrue(traces.waitFor("f2"));
        http.stop();
    }
}
