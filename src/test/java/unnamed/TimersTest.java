package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import harness.Actions;
import harness.Traces;

/** Job 7: setInterval / clearInterval and setIdle / clearIdle. */
public class TimersTest {
    /** counter++; trace(label + counter); if (counter >= last) clear(id); */
    private static Actions countThenClear(String counter, String label, int last, String clear, String id) {
        // The LESS2 test jumps past the clear call while the counter is still below last, so the
        // clear runs on the call that reaches last; POP drops its result.
        return new Actions().push(counter).get(counter).op(Actions.INCREMENT).op(Actions.SET_VARIABLE)
                .get(label).get(counter).op(Actions.ADD2).trace()
                .get(counter).push(last).op(Actions.LESS2).ifTrue("on")
                .get(id).push(1, clear).op(Actions.CALL_FUNCTION).op(Actions.POP).label("on");
    }

    @Test
    public void functionsRunAtTheirIntervalOrEachFrameUntilCleared() throws Exception {
        Actions s = new Actions().push("n", 0).op(Actions.SET_VARIABLE).push("m", 0).op(Actions.SET_VARIABLE)
                .push("k", 0).op(Actions.SET_VARIABLE).push("mlabel", "method ").op(Actions.SET_VARIABLE)
                .push("ilabel", "idle ").op(Actions.SET_VARIABLE);
        // id = setInterval(function (label) {...}, 50, "interval ")
        s.push("id", "interval ", 50).function("", new String[] {"label"},
                countThenClear("n", "label", 3, "clearInterval", "id"));
        // Arguments go on the stack last first, so the function ends on top as the first argument
        // of setInterval(fn, 50, "interval "); "id" stays beneath for SET_VARIABLE.
        s.push(3, "setInterval").op(Actions.CALL_FUNCTION).op(Actions.SET_VARIABLE);
        // o.beat = function () {...}; id2 = setInterval(o, "beat", 80)
        s.push("o", 0, "Object").op(Actions.NEW_OBJECT).op(Actions.SET_VARIABLE).get("o").push("beat")
                .function("", new String[0], countThenClear("m", "mlabel", 2, "clearInterval", "id2")).op(Actions.SET_MEMBER);
        s.push("id2", 80, "beat").get("o").push(3, "setInterval").op(Actions.CALL_FUNCTION).op(Actions.SET_VARIABLE);
        // id3 = setIdle(function () {...})
        s.push("id3").function("", new String[0], countThenClear("k", "ilabel", 2, "clearIdle", "id3"))
                .push(1, "setIdle").op(Actions.CALL_FUNCTION).op(Actions.SET_VARIABLE).op(Actions.STOP);
        Traces traces = ActionScriptTest.play(Actions.movie(s), "interval 1");
        // Each timer clears itself at these values: n at 3, m at 2, k at 2.
        assertTrue(traces.waitFor("interval 3") && traces.waitFor("method 2") && traces.waitFor("idle 2"));
        // Half a second is ten more 50 ms intervals; a timer still running would add lines and
        // fail the exact list below.
        Thread.sleep(500);
        List<String> lines = traces.lines();
        // The three timers interleave in no fixed order, so only the sorted lines are compared.
        Collections.sort(lines);
        assertEquals(Arrays.asList("idle 1", "idle 2", "interval 1", "interval 2", "interval 3", "method 1", "method 2"), lines);
    }

    @Test
    public void aTimerOrIdleIdClearedIsNotCalledOrCountedAgain() {
        // clearInterval from the interval's own call: no call on later frames
        int[] calls = {0};
        TimedTask[] task = {null};
        ScriptObject f = new ScriptObject() {
            public Object callWith(ScriptObject target, ObjectArray args) {
                calls[0]++;
                // Cancels from inside its own call, as clearInterval from the callback would.
                task[0].markCancelled();
                return null;
            }
        };
        task[0] = new TimedTask(10, new ScriptObject(), f, ObjectArray.EMPTY, 0);
        task[0].onAdded(100);
        // Both frames come after the start at 100, so only the cancellation keeps the second one
        // from calling f again.
        task[0].onFrame(Long.MAX_VALUE - 100);
        task[0].onFrame(Long.MAX_VALUE);
        assertEquals(1, calls[0]);

        // an idle id released while the scheduler is locked counts once when all are released
        ActionScheduler scheduler = new ActionScheduler();
        int id = scheduler.acquire(new IdleTask(null, null));
        scheduler.acquire(new IdleTask(null, null));
        // With locked set, this release happens during a locked run; the check below needs that id
        // counted only once when releaseAll follows.
        scheduler.locked = 1;
        scheduler.release(id);
        scheduler.locked = 0;
        scheduler.releaseAll();
        assertTrue(scheduler.isEmpty());
    }
}
