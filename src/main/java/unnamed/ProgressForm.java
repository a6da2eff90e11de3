/*
 * An LCDUI Form with one gauge that starts as an indefinite, continuously running bar and becomes
 * a determinate bar the first time setProgress sees bytesRead below totalBytes. A cancel-type back
 * command is added only when a back label is given.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

/**
 * Form which displays a progress gauge
 * 
 */

public final class ProgressForm extends Form {
  public Command backCommand;
  private String label;
  private Gauge gauge;
  private boolean determinate;
  
  public ProgressForm(String title, String label, String backLabel) {
    super(title);

    
    this.label = label;
    
    if (backLabel != null) {
      backCommand = new Command(backLabel, Command.CANCEL, 1);
      addCommand(backCommand);
    }
    
    gauge = new Gauge(this.label, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
    append(gauge);
  }

  public final void setProgress(int bytesRead, int totalBytes) {
    // Once switched, later calls only update the existing gauge.
    if (determinate == true) {
      gauge.setValue(bytesRead);
      gauge.setMaxValue(totalBytes);
    } else {
      // Replace continuous (indefinite) progress bar with definite progress bar
      if (bytesRead < totalBytes) {
        // deleteAll removes the indefinite gauge so only the new one is shown.
        determinate = true;
        gauge = new Gauge(label, false, totalBytes, bytesRead);
        deleteAll();
        append(gauge);
      }
    }
  }
  
}
