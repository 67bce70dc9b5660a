/*
 * Displays one product property group: a title taken from the first spec, then a ListView whose
 * rows are SkuPropertyItemView objects. Each row holds as many specs as fit across the screen
 * width. The adapter splits the flat spec list into per-row counts, maps a flat selected index to
 * a row and position-in-row Point, and passes row selection events to an OnStatusChangedListener.
 * The selection fields and row counts belong to the outer view but are written by the adapter.
 * reset clears them and drops the adapter, so the next setData builds a fresh one.
 */
package com.cytavel.gifttalk.view.shop;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavel.gifttalk.R;
import com.cytavel.gifttalk.adapter.base.BaseListAdapter;
import com.cytavel.gifttalk.bean.shop.Specs;
import com.evsato.android.component.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个商品属性列表, 包含属性名称及对应这组属性的值列表
 */
public class SkuPropertyView extends LinearLayout {

    private TextView titleView;
    private ListView contentListView;

    //当前spec有选中项，则为Spec的index，-1为未选中
    private int selectedIndex = -1;

    private SpecsAdapter adapter;

    /**
     * Number of specs in each ListView row, in order; their sum is how many specs are laid out.
     */
    private List<Integer> itemCounts;
    private int propertyType;
    private OnStatusChangedListener listener;
    /**
     * x is the row, y is the index within that row; (-1, -1) means nothing is selected.
     */
    private Point selectedPoint = new Point(-1, -1);

    public SkuPropertyView(Context context) {
        this(context, null);
    }

    public SkuPropertyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkuPropertyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.view_sku_property_view, this);
        setOrientation(VERTICAL);
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.property_title);
        contentListView = (ListView) findViewById(R.id.property_content);
    }

    /**
     * type is stored as propertyType: 0 lays specs out as text chips, any other value as
     * images. The title is taken from the first spec.
     */
    public void setData(int position, int type, List<Specs> specs, int selected) {
        // A null or empty spec list hides the whole property view.
        if (specs == null || specs.size() == 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            titleView.setText(specs.get(0).getTitle());

            // The first call builds the adapter with the given selection and does not notify the
            // listener. Later calls go through updateData, which notifies only when the selection
            // changes.
            if (adapter == null) {
                adapter = new SpecsAdapter(specs, type, selected);
                contentListView.setAdapter(adapter);
            } else {
                adapter.updateData(position, specs, type, selected);
            }
        }
    }

    public OnStatusChangedListener getOnStatusChangedListener() {
        return listener;
    }

    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The old adapter stays attached to the ListView until the next setData creates and sets a new
     * one.
     */
    public void reset() {
        selectedIndex = -1;
        adapter = null;
        selectedPoint = new Point(-1, -1);
    }

    class SpecsAdapter extends BaseListAdapter<Specs> implements SkuPropertyItemView.OnItemSelectListener {

        public SpecsAdapter(List<Specs> specs, int type, int selected) {
            super(specs);
            propertyType = type;
            selectedIndex = selected;
            itemCounts = computeGroups(getContext(), specs, propertyType);
            if (selected >= 0) {
                selectedPoint = getPointOf(selected);
            }
        }

        @Override
        public int getCount() {
            // The adapter counts rows, not specs; getItem returns a row's spec count, not a Specs
            // object.
            return itemCounts.size();
        }

        @Override
        public Object getItem(int position) {
            return itemCounts.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = new SkuPropertyItemView(getContext());
                ((SkuPropertyItemView) convertView).setOnItemClickListener(this);
            }
            SkuPropertyItemView item = (SkuPropertyItemView) convertView;
            // Only the row holding the selection receives an index; every other row binds with -1.
            item.bindData(position, getSpecsOfGroup(position), propertyType,
                    selectedPoint.x == position ? selectedPoint.y : -1);
            return convertView;
        }

        public void updateData(int position, List<Specs> specs, int type, int selected) {
            propertyType = type;
            itemCounts = computeGroups(getContext(), specs, propertyType);
            // The listener fires only for a non-negative selection that differs from the current
            // one; passing -1 keeps the previous selection.
            if (selected > -1 && selectedIndex != selected) {
                selectedIndex = selected;
                selectedPoint = getPointOf(selected);
                if (listener != null) {
                    listener.onStatusChanged(specs.get(selected), true);
                }
            }
            // itemCounts was already computed from these same specs, so the slices taken by
            // getSpecsOfGroup line up with the new list.
            super.setItems(specs);
        }

        public List<Specs> getSpecsOfGroup(int position) {
            int startIndex = getGroupOffset(position);
            // The row's slice starts at the sum of the earlier rows' counts. With itemCounts [3,
            // 2, 4], row 2 starts at 5 and covers specs 5 to 8.
            return list.subList(startIndex, startIndex
                    + itemCounts.get(position));
        }

        private int getGroupOffset(int position) {
            int startIndex = 0;
            if (position != 0) {
                for (int k = 0; k < position; k++) {
                    startIndex = startIndex + itemCounts.get(k);
                }
            }
            return startIndex;
        }

        /**
         * Walks the rows, subtracting each row's count until the target fits. With [3, 2, 4] and
         * target 4: row 0 fails (4 > 2) leaving 1, then row 1 fits, giving (1, 1). A target past
         * the end returns (last row, -1).
         */
        private Point getPointOf(int target) {
            int row = -1;
            for (int j = 0; j< itemCounts.size(); j++) {
                row++;
                if (target <= itemCounts.get(j) - 1) {
                    return new Point(row, target);
                }
                target -= itemCounts.get(j);
            }

            return new Point(row, -1);
        }

        public List<Integer> computeGroups(Context context, List<Specs> collection, int propertyType) {
            List<Integer> groups = new ArrayList<>();
            // The loop stops when a row fits zero items, for example one chip wider than the
            // screen; the specs after that point are put in no row.
            for (int i = 0; i < collection.size();  ) {
                int count = countFittingItems(context, collection, propertyType, i);
                if (count == 0) {
                    break;
                }
                i += count;
                groups.add(count);
            }
            return groups;
        }

        public int countFittingItems(Context context, List<Specs> specs, int propertyType, int offset) {
            int textCount = 0;
            int imageCount = 0;

            int divideWidth = (int) context.getResources().getDimension(R.dimen.shop_property_divide_width);
            int pickerMargin = (int) context.getResources().getDimension(R.dimen.shop_property_picker_margin_left);

            // Starts at two side margins minus one divider, because each item adds a divider plus
            // its width, so n items count n-1 dividers.
            int totalWidth = pickerMargin* 2 - divideWidth;

            if (propertyType == 0) {
                for (int i = offset; i < specs.size(); i++) {
                    TextView view = (TextView) inflate(context, R.layout.view_shop_property_text, null);
                    view.setText(specs.get(i).getProperty());

                    // Measuring with unspecified specs gives each text chip its natural width.
                    view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    totalWidth += (divideWidth + view.getMeasuredWidth());
                    int screenWidth = DensityUtil.screenWidth;
                    // Stops at the first chip that would overflow the screen width and returns the
                    // number of chips before it.
                    if (totalWidth > screenWidth) {
                        return textCount;
                    }
                    textCount++;
                }
                return textCount;
            } else {
                int specsCount = specs.size() - offset;
                if (specsCount > 0) {
                    int imageWidth = (int) context.getResources().getDimension(R.dimen.shop_property_image_view_width);

                    int width = imageWidth + divideWidth; //每一张图片右边都比divide view多一个divideWidth

                    int screenWidth = DensityUtil.screenWidth;

                    // n images need 2*margin + n*image + (n-1)*divider within the screen, which is
                    // n*(image + divider) within screen minus totalWidth. For example, screen
                    // 1080, margin 30, divider 10 and image 150 give (1080 - 50) / 160 = 6.
                    imageCount = (screenWidth - totalWidth) / width;
                    if (imageCount >= specsCount) {
                        imageCount = specsCount;
                    }
                } else {
                    imageCount = 0;
                }
            }
            return imageCount;
        }

        @Override
        public void onSpecSelected(int position, int indexInGroup, boolean selected, Specs spec) {
            // When the tap is in a different row, the previous row's item is cleared if it is on
            // screen. If it is scrolled off, it rebinds with -1 later, because selectedPoint.x
            // moves to the new row below.
            if (indexInGroup >= 0) {
                if (position != selectedPoint.x) {
                    SkuPropertyItemView oldItem = getChildViewAt(selectedPoint.x, contentListView);
                    if (oldItem != null) {
                        oldItem.clearSelection();
                    }
                }
            }

            if (selected) {
                // indexOf returns the first equal spec in the flat list, so duplicate specs
                // resolve to the earliest one.
                selectedIndex = getItems().indexOf(spec);
            } else {
                selectedIndex = -1;
            }
            selectedPoint.set(position, indexInGroup);
            if (listener != null) {
                listener.onStatusChanged(selected ? spec : null, true);
            }
        }

        public SkuPropertyItemView getChildViewAt(int position, ListView listView) {
            int firstListItemPosition = listView.getFirstVisiblePosition();
            // Only visible rows have child views, so a row outside the first-to-last visible range
            // returns null.
            int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

            if (position < firstListItemPosition || position > lastListItemPosition ) {
                return null;
            } else {
                return (SkuPropertyItemView) listView.getChildAt(position - firstListItemPosition);
            }
        }
    }

    public interface OnStatusChangedListener {
        void onStatusChanged(Specs spec, boolean changed);
    }
}
