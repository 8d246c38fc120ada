/*
 * Supplies the rows of a partner list: each position takes its name from one string array and up
 * to three icons from three typed arrays, all read in the constructor and indexed by the same
 * position. Row views are inflated once and then recycled, with a view holder kept in the view tag
 * so child lookups run once per row view. The row count comes from the names array alone.
 */
package com.sybevel.postemobilestore.gui.activities.shopping;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sybevel.postemobilestore.R;

class PartnerAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The names array decides the row count; the three icon arrays run parallel to it, so entry n
     * of each belongs to row n.
     */
    private String[] partnerNames;
    private TypedArray partnerIcons;
    private TypedArray partnerIcons2;
    private TypedArray partnerIcons3;

    /**
     * Reads all four resource arrays once up front, so getView only indexes into them.
     */
    PartnerAdapter(ShoppingPartnerActivity activity){

        inflater = LayoutInflater.from(activity);

        Resources res = activity.getResources();
        partnerNames = res.getStringArray(R.array.slavePartnerName);
        partnerIcons = res.obtainTypedArray(R.array.slavePartnerIcon);
        partnerIcons2 = res.obtainTypedArray(R.array.slavePartnerIcon2);
        partnerIcons3 = res.obtainTypedArray(R.array.slavePartnerIcon3);

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder mViewHolder;
        // A null view means no recycled row is available: inflate one and attach its holder.
        // Otherwise the holder stored in the tag at first inflation is reused.
        if (view == null) {

            view = inflater.inflate(R.layout.shopping_partner_list_item, parent, false);
            mViewHolder = new ViewHolder(view);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }

        // Positions past the names array return the row unchanged: with 5 names, position 5 gives
        // 6 > 5.
        if(partnerNames == null || position + 1 > partnerNames.length)
            return view;

        if(mViewHolder.partnerIcon != null){
            // -1 is the fallback when the entry has no resource, and the icon is then set to GONE
            // so it takes no space. Setting VISIBLE again matters because a recycled row may have
            // hidden this icon for an earlier position.
            int partnerRes = partnerIcons.getResourceId(position, -1);
            if(partnerRes != -1){
                mViewHolder.partnerIcon.setImageResource(partnerRes);
                mViewHolder.partnerIcon.setVisibility(View.VISIBLE);
            }else{
                mViewHolder.partnerIcon.setVisibility(View.GONE);
            }
        }

        String name = (String) getItem(position);
        if(mViewHolder.name != null){
            mViewHolder.name.setText(name);
        }

        // The second and third icons follow the same rule, reading the second and third icon
        // arrays.
        if(mViewHolder.partnerIconEx1 != null){
            int partnerRes = partnerIcons2.getResourceId(position, -1);
            if(partnerRes != -1){
                mViewHolder.partnerIconEx1.setImageResource(partnerRes);
                mViewHolder.partnerIconEx1.setVisibility(View.VISIBLE);
            }else{
                mViewHolder.partnerIconEx1.setVisibility(View.GONE);
            }
        }

        if(mViewHolder.partnerIconEx2 != null){
            int partnerRes = partnerIcons3.getResourceId(position, -1);
            if(partnerRes != -1){
                mViewHolder.partnerIconEx2.setImageResource(partnerRes);
                mViewHolder.partnerIconEx2.setVisibility(View.VISIBLE);
            }else{
                mViewHolder.partnerIconEx2.setVisibility(View.GONE);
            }
        }

        return view;
    }

    @Override
    public int getCount() {
        return partnerNames.length;
    }


    public String getName(int position) {
        return partnerNames[position];
    }

    @Override
    public Object getItem(int position) {
        return getName(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds the four child views found once per inflated row; any of them is null if the layout
     * lacks that id, and getView checks each one before use.
     */
    private class ViewHolder {
        ImageView partnerIcon;
        public TextView name;
        private ImageView partnerIconEx1;
        private ImageView partnerIconEx2;

        public ViewHolder(View view){
            partnerIcon = (ImageView) view.findViewById(R.id.imageViewPartener);
            name = (TextView) view.findViewById(R.id.name);
            partnerIconEx1 = (ImageView) view.findViewById(R.id.limageViewPartenerEx1);
            partnerIconEx2 = (ImageView) view.findViewById(R.id.limageViewPartenerEx2);
        }
    }

}
