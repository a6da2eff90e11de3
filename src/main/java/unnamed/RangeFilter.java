/*
 * Kind 2 events advance a running position by the operand's size, and kind 1 events cover the
 * stretch since the previous kind 1. Each is forwarded only if that stretch overlaps the open
 * range (min, max); kind 0 is always forwarded.
 */
package unnamed;

/*
 * Passes events on to the next filter only while the tracked position overlaps a range.
 */

public final class RangeFilter implements ValueFilter {

    public int minPosition;
    public int lastValue;
    public int accumulated;
    public int maxPosition;
    public ValueFilter next;

    public RangeFilter(int minPosition, int maxPosition, ValueFilter next) {
        this.minPosition = minPosition;
        this.maxPosition = maxPosition;
        this.next = next;
    }

    @Override
    public final boolean accept(Operand operand, int kind) {
        boolean isValid;

        switch (kind) {

            case 0:
                isValid = this.next.accept(operand, kind);
                break;
            case 1:

                // When the event is not forwarded it is still reported as accepted.
                isValid = true;

                if (this.inRange(this.lastValue, this.accumulated)) {
                    isValid = this.next.accept(operand, kind);
                }

                // The mark moves even when nothing was forwarded, so the next kind 1 covers only
                // new ground.
                this.lastValue = this.accumulated;
                break;

            case 2:

                isValid = true;
                StyleOperand sized = (StyleOperand) operand;

                int newAccumulated = this.accumulated + sized.getSize();

                if (this.inRange(this.accumulated, newAccumulated)) {
                    isValid = this.next.accept(operand, kind);
                }

                this.accumulated = newAccumulated;
                break;

            default:
                isValid = true;
                break;
        }
        return isValid;
    }

    private boolean inRange(int startValue, int endValue) {
        // Example: with min 10 and max 20, the stretch 5 to 13 overlaps because 5 < 20 and 13 >
        // 10; a stretch ending exactly at 10 does not.
        return startValue < this.maxPosition && endValue > this.minPosition;
    }
}
