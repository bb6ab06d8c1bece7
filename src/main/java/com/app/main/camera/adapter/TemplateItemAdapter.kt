/*
 * Binds WatermarkStyle items into a multi-layout list, with one layout per itemType from 1 to 15,
 * registered in the init block. Every branch of convert marks a selected item with ic_select_bg
 * and sets its title. Most branches also show the city name cached in KvStore under
 * "location_city_aoiname", falling back to "我在这里" when none is stored. A few types add more: type
 * 2 a caption with the app name, type 7 the lunar date from ChineseMonth, and type 11 the cached
 * latitude and longitude, while types 6, 9 and 15 show only the title. Store values are read on
 * every bind, so new location data shows up the next time an item is rebound.
 */
package com.app.main.camera.adapter

import android.content.Context

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.dravaria.dmand.WatermarkStyle
import com.cq.camera.huajuan.R

import app.core.task.ChineseMonth
import app.core.task.KvStore

/**
 * The context parameter is not declared as a property, so it is visible only to initializers; the
 * context used inside convert is a member of the base adapter, not this argument.
 */
class TemplateItemAdapter(context: Context) : BaseMultiItemQuickAdapter<WatermarkStyle, BaseViewHolder>() {
    override fun convert(helper: BaseViewHolder, item: WatermarkStyle) {
        // Branches are keyed by the same numbers passed to addItemType, so each branch sets only
        // the ids its own layout is expected to have, such as tv_lat, which is set only for type
        // 11.
        when (helper.itemViewType) {
         1-> {
             // Selection is shown only by this background, and resource 0 removes it; a change to
             // item.select becomes visible only when the adapter rebinds that position.
             helper.setBackgroundResource(R.id.fl_layout, if (item.select) R.drawable.ic_select_bg else 0)
            helper.setText(R.id.tv_title, item.title)
            // This is read again for every bound item, and both null and empty fall back; before
            // any location has been cached, the item shows 我在这里.
            var city = KvStore.getString("location_city_aoiname")
            if(city.isNullOrEmpty())city = "我在这里"
            helper.setText(R.id.tv_location, city)
        }
        2 -> {
            helper.setBackgroundResource(R.id.fl_layout, if (item.select) R.drawable.ic_select_bg else 0)
            helper.setText(R.id.tv_title, item.title)
            // The caption joins a fixed prefix with the app_name string resource, so it follows
            // whatever name that resource resolves to.
            helper.setText(R.id.tv_content, "铭记这一刻- -"+context.getString(
                R.string.app_name))
            var city = KvStore.getString("location_city_aoiname")
            if(city.isNullOrEmpty())city = "我在这里"
            helper.setText(R.id.tv_location, city)
        }
        3 -> {
            helper.setBackgroundResource(R.id.fl_layout, if (item.select) R.drawable.ic_select_bg else 0)
            helper.setText(R.id.tv_title, item.title)
            var city = KvStore.getString("location_city_aoiname")
            if(city.isNullOrEmpty())city = "我在这里"
            helper.setText(R.id.tv_location, city)
        }
        4 -> {
            helper.setBackgroundResource(R.id.fl_layout, if (item.select) R.drawable.ic_select_bg else 0)
            helper.setText(R.id.tv_title, item.title)
            var city = KvStore.getString("location_city_aoiname")
            if(city.isNullOrEmpty())city = "我在这里"
            helper.setText(R.id.tv_location, city)
        }
        5 -> {
            helper.setBackgroundResource(R.id.fl_layout, if (item.select) R.drawable.ic_select_bg else 0)
            helper.setText(R.id.tv_title, item.title)
            var city = KvStore.getString("location_city_aoiname")
            if(city.isNullOrEmpty())city = "我在这里"
            helper.setText(R.id.tv_location, city)
        }
        // This type has no location line; it sets only the background and the title, like types 9
        // and 15.
        6-> {
            helper.setBackgroundResource(R.id.fl_layout, if (item.select) R.drawable.ic_select_bg else 0)
            helper.setText(R.id.tv_title, item.title)
        }
        7-> {
            helper.setBackgroundResource(R.id.fl_layout, if (item.select) R.drawable.ic_select_bg else 0)
            helper.setText(R.id.tv_title, item.title)
            // Computed at bind time, so the shown date is the one current when the item was last
            // bound, not when the list was created.
            helper.setText(R.id.tv_lunar_day, ChineseMonth.getLunarDate())
        }
        8 -> {
            helper.setBackgroundResource(R.id.fl_layout, if (item.select) R.drawable.ic_select_bg else 0)
            helper.setText(R.id.tv_title, item.title)
            var city = KvStore.getString("location_city_aoiname")
            if(city.isNullOrEmpty())city = "我在这里"
            helper.setText(R.id.tv_location, city)
        }
        9 -> {
            helper.setBackgroundResource(R.id.fl_layout, if (item.select) R.drawable.ic_select_bg else 0)
            helper.setText(R.id.tv_title, item.title)
        }
        10 -> {
            helper.setBackgroundResource(R.id.fl_layout, if (item.select) R.drawable.ic_select_bg else 0)
            helper.setText(R.id.tv_title, item.title)
            var city = KvStore.getString("location_city_aoiname")
            if(city.isNullOrEmpty())city = "我在这里"
            helper.setText(R.id.tv_location, city)
        }
        11 -> {
            helper.setBackgroundResource(R.id.fl_layout, if (item.select) R.drawable.ic_select_bg else 0)
            helper.setText(R.id.tv_title, item.title)
            var city = KvStore.getString("location_city_aoiname")
            if(city.isNullOrEmpty())city = "我在这里"
            helper.setText(R.id.tv_location, city)
            var lat = KvStore.getString("location_city_latitude")
            var lon = KvStore.getString("location_city_longitude")
            // Both coordinates must be present: if either is null or empty, both fields show "--",
            // so a position with only one stored coordinate is never displayed.
            if(lat.isNullOrEmpty() || lon.isNullOrEmpty()){
                helper.setText(R.id.tv_lat, "--")
                helper.setText(R.id.tv_lon, "--")
            }else{
                helper.setText(R.id.tv_lat, lat.toString())
                helper.setText(R.id.tv_lon, lon.toString())
            }
        }
       12 -> {
            helper.setBackgroundResource(R.id.fl_layout, if (item.select) R.drawable.ic_select_bg else 0)
            helper.setText(R.id.tv_title, item.title)
            var city = KvStore.getString("location_city_aoiname")
            if(city.isNullOrEmpty())city = "我在这里"
            helper.setText(R.id.tv_location, city)
        }
        13 -> {
            helper.setBackgroundResource(R.id.fl_layout, if (item.select) R.drawable.ic_select_bg else 0)
            helper.setText(R.id.tv_title, item.title)
            var city = KvStore.getString("location_city_aoiname")
            if(city.isNullOrEmpty())city = "我在这里"
            helper.setText(R.id.tv_location, city)
        }
        14 -> {
            helper.setBackgroundResource(R.id.fl_layout, if (item.select) R.drawable.ic_select_bg else 0)
            helper.setText(R.id.tv_title, item.title)
            var city = KvStore.getString("location_city_aoiname")
            if(city.isNullOrEmpty())city = "我在这里"
            helper.setText(R.id.tv_location, city)
        }
        15 -> {
            helper.setBackgroundResource(R.id.fl_layout, if (item.select) R.drawable.ic_select_bg else 0)
            helper.setText(R.id.tv_title, item.title)
        }
        else ->{
            // Reached only for a view type outside 1 to 15, for which init registers no layout; it
            // binds like the types that show a location.
            helper.setBackgroundResource(R.id.fl_layout, if (item.select) R.drawable.ic_select_bg else 0)
            helper.setText(R.id.tv_title, item.title)
            var city = KvStore.getString("location_city_aoiname")
            if(city.isNullOrEmpty())city = "我在这里"
            helper.setText(R.id.tv_location, city)
        }
        }
    }

    var spanCount = 3

    init {
        // These numbers must match the itemType values the WatermarkStyle items carry, since
        // BaseMultiItemQuickAdapter picks the layout by that value.
        addItemType(1, R.layout.ic_item_1)
        addItemType(2, R.layout.ic_item_2)
        addItemType(3, R.layout.ic_item_3)
        addItemType(4, R.layout.ic_item_4)
        addItemType(5, R.layout.ic_item_5)
        addItemType(6, R.layout.ic_item_6)
        addItemType(7, R.layout.ic_item_7)
        addItemType(8, R.layout.ic_item_8)
        addItemType(9, R.layout.ic_item_9)
        addItemType(10, R.layout.ic_item_10)
        addItemType(11, R.layout.ic_item_11)
        addItemType(12, R.layout.ic_item_12)
        addItemType(13, R.layout.ic_item_13)
        addItemType(14, R.layout.ic_item_14)
        addItemType(15, R.layout.ic_item_15)
    }

}
