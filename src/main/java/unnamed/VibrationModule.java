/*
 * Vibration class exposed to scripts and driven through the display. start turns vibration on with
 * the longest length the platform accepts and, for a positive duration, schedules timer event 300,
 * whose arrival in onEvent stops it. Method ids follow the order of getPropertyNames.
 */
package unnamed;

import javax.microedition.lcdui.Display;

public final class VibrationModule extends NativeClassBase {
   private TimerScheduler scheduler;
   private Display display;
   private boolean vibrating;

   public VibrationModule(TimerScheduler scheduler, Display display) {
      this.scheduler = scheduler;
      this.display = display;
   }

   public final void setContext(ScriptBridge bridge) {
      // Status constants are published under two sets of names with the same values.
      bridge.setValue("NOT_AVAILABLE", new Integer(0));
      bridge.setValue("ENABLED", new Integer(1));
      bridge.setValue("DISABLED", new Integer(2));
      bridge.setValue("NOTAVAILABLE", new Integer(0));
      bridge.setValue("ON", new Integer(1));
      bridge.setValue("OFF", new Integer(2));
   }

   public final String[] getPropertyNames() {
      return new String[]{"start", "stop", "getStatus"};
   }

   public final Object callMethod(int id, ObjectArray arguments) {
      switch(id) {
      case 0:
         this.startVibration(arguments);
         break;
      case 1:
         this.stopVibration();
         break;
      case 2:
         return this.getStatus();
      }

      return ScriptOps.UNDEFINED;
   }

   public final String getClassName() {
      return "Vibration";
   }

   public final void onEvent(int event) {
      switch(event) {
      case 300:
         this.stopVibration();
         return;
      default:
      }
   }

   public static boolean isSupported() {
      return true;
   }

   private Object getStatus() {
      // Only 0 or 1 come back here, matching NOT_AVAILABLE and ENABLED.
      int status = 0;
      if(this.vibrating) {
         status = 1;
      }

      return new Integer(status);
   }

   private void startVibration(ObjectArray arguments) {
      // The duration is cast to Integer, so a non-Integer argument throws ClassCastException.
      int duration = ((Integer)arguments.get(0)).intValue();
      ((Integer)arguments.get(1)).intValue();
      // When vibrate returns false, vibrating stays false and no stop is scheduled.
      this.vibrating = this.display.vibrate(Integer.MAX_VALUE);
      if(this.vibrating && duration > 0) {
         // event 300 stops the vibration once the duration has passed
         this.scheduler.schedule(300, duration, this, false);
      }

   }

   private void stopVibration() {
      // Cancelling event 300 first keeps an earlier start's timer from cutting a later vibration
      // short.
      this.scheduler.cancel(300);
      this.display.vibrate(0);
      this.vibrating = false;
   }
}
