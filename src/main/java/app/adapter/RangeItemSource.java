/*
 * Presents the consecutive integers from start to end, both included, to a wheel picker, computing
 * each value from its index instead of storing them.
 */
package app.adapter;

public class RangeItemSource implements com.contrarywind.adapter.WheelAdapter {

    private int start;
    private int end;

    public RangeItemSource(int start, int end){
        this.start = start;
        this.end = end;
    }

    @Override
    public int getItemsCount() {
        // Both ends are counted, so start 1 and end 12 give 12 items, and end equal to start minus
        // one gives zero.
        return end - start + 1;
    }

    @Override
    public Object getItem(int index) {
        if(index < 0 || index >= getItemsCount()) return 0;
        return start + index;
    }

    @Override
    public int indexOf(Object item) {
        try{
            // Integer 5 with start 1 maps to index 4; a null or non-Integer item makes the cast
            // throw and yields -1, and results are not range-checked.
            return (int)item - start;
        }catch (Exception e){
            return -1;
        }
    }
}
