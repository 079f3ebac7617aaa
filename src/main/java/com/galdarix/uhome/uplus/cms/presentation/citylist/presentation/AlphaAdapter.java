package com.galdarix.uhome.uplus.cms.presentation.citylist.presentation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.galdarix.uhome.uplus.base.location.domain.model.AlphaWrapper;
import com.galdarix.uhome.uplus.base.location.domain.model.CityInfo;
import com.galdarix.uhome.uplus.cms.presentation.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * A list sorted by initial letter: remembers where each letter's rows start, so the letter bar can
 * jump to them. Subclasses fill each row in bindOriginData.
 */
public abstract class AlphaAdapter<T> extends BaseAdapter {

    private final LayoutInflater inflater;
    private final List<T> data;
    private final Map<String, Integer> alphaPositions = new HashMap<>();
    private int currentIndex = -1;

    public AlphaAdapter(Context context, List<T> data) {
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        indexAlphas();
    }

    public abstract void bindOriginData(int position, View convertView, T itemData);

    /**
     * The row's initial letter: an AlphaWrapper's own, else the first letter of a city's pinyin.
     */
    protected String getAlpha(T item) {
        String alpha = null;
        if (item instanceof AlphaWrapper) {
            alpha = ((AlphaWrapper) item).getAlpha();
        } else if (item instanceof CityInfo && ((CityInfo) item).getCityPinyin() != null) {
            String pinyin = ((CityInfo) item).getCityPinyin().trim();
            alpha = pinyin.isEmpty() ? null : pinyin.substring(0, 1);
        }
        return alpha == null ? "" : alpha.toUpperCase(Locale.ROOT);
    }

    private void indexAlphas() {
        alphaPositions.clear();
        for (int i = 0; i < data.size(); i++) {
            String alpha = getAlpha(data.get(i));
            if (!alphaPositions.containsKey(alpha)) {
                alphaPositions.put(alpha, i);
            }
        }
    }

    public boolean containsAlpha(String alpha) {
        return alpha != null && alphaPositions.containsKey(alpha.toUpperCase(Locale.ROOT));
    }

    /**
     * The adapter position of the first row with this letter; -1 when there is none.
     */
    public int getAlphaPosition(String alpha) {
        Integer position = alpha == null ? null : alphaPositions.get(alpha.toUpperCase(Locale.ROOT));
        return position == null ? -1 : position;
    }

    /** The rows in list order, as the list shows them (its positions are the list's). */
    public ArrayList<Object> getMergeData() {
        return new ArrayList<Object>(data);
    }

    /** Marks the row at this position as the chosen one (shown selected); -1 marks none. */
    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    @Override
    public void notifyDataSetChanged() {
        indexAlphas();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.letterbar_list_item_common, parent, false);
        }
        convertView.setSelected(position == currentIndex);
        bindOriginData(position, convertView, getItem(position));
        return convertView;
    }

    /**
     * Hands the clicked row's item on; the list's header rows (no item) are not reported.
     */
    public abstract static class OnItemClickWrapperListener<T> implements AdapterView.OnItemClickListener {

        public abstract void onItemClick(T itemData);

        @SuppressWarnings("unchecked")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object item = parent.getItemAtPosition(position);
            if (item != null) {
                onItemClick((T) item);
            }
        }
    }
}
