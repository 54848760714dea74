/*
 * Presents a list to a wheel picker by position, returning an empty string for any index outside
 * the list and looking items up with the list's own equality.
 */
package app.adapter;

import java.util.List;

public class ListItemSource implements com.contrarywind.adapter.WheelAdapter {
    private List items;

    public ListItemSource(List<Object> items){
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        if (index < 0 || index >= items.size()) return "";
        return items.get(index);
    }

    @Override
    public int indexOf(Object item) {
        return items.indexOf(item);
    }
}
