/*
 * Base for fragments that show paged content under a tab strip. onCreateView inflates a ViewPager
 * and a TabPageIndicator, then calls the onFinishInflate hook. A later setup(json) call asks the
 * subclass for a ContentFactory that supplies the page count, titles and views, so setup must come
 * after the view is created. Each page selection is posted to the default EventBus as a TabEvent
 * carrying the index. The other public methods restyle the tab strip.
 */
package com.wellebex.ytyhdyy.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.pc.ioc.event.EventBus;
import com.wellebex.ytyhdyy.R;
import com.wellebex.ytyhdyy.activity.register.event.TabEvent;
import com.wellebex.ytyhdyy.base.BaseFragment;
import com.medutilities.PixValue;
import com.viewpagerindicator.TabPageIndicator;

import org.json.JSONObject;

/**
 * 有tab标签的页面抽象类<br>
 * 子类通过实现{@link #getContentFactory(JSONObject)}返回一个不为null的{@link AbsTabFragment.ContentFactory ContentFactory}实例
 *
 */
public abstract class AbsTabFragment extends BaseFragment {

    /**
     * Pages are indexed from 0 to getCount()-1, and getView is called each time the pager
     * instantiates a page; the returned view is added to the pager's container.
     */
    public interface ContentFactory{
        int getCount();
        String getTitle(int tab);
        View getView(int tab);
    }
    
	protected abstract ContentFactory getContentFactory(JSONObject json);

	protected TabPageIndicator mTitleBar;
	private ViewPager mPager;
	private EventBus eventBus = EventBus.getDefault();
	
	/**
	 * Stays 0 until setup installs an adapter.
	 */
	public int getTabCount(){
		PagerAdapter adapter = mPager.getAdapter();
		return adapter != null ? adapter.getCount() : 0;
	}
	
	/**
	 * 该方法是final的.<br>
	 * 子类可在{@link #onFinishInflate()}中取得{@link #mTitleBar}实例
	 */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View v = inflater.inflate(R.layout.tab_page, container, false);
    	mPager = (ViewPager)v.findViewById(R.id.doc_content);
        mTitleBar = (TabPageIndicator)v.findViewById(R.id.title_bar);
        mTitleBar.setTabStyle(-1, -1, -1, R.color.tab_title_bg, 18);
        onFinishInflate();
    	return v;
    }
    
    /**
     * 调用了该方法表示子类补充完了初始化工作
     */
    protected void onFinishInflate(){}

    public void resetTab(String desc){
        mTitleBar.resetTab(desc);
    }
    
    /**
     * Starts false, so calling setFillTab(false) before any true call changes nothing.
     */
    private boolean mFillTab;
    
    public void setFillTab(boolean fill){
    	// XOR is true only when the requested value differs from the current one, so a repeated
    	// call with the same value skips restyling.
    	if (mFillTab ^ fill) {
			mFillTab = fill;
			if (mFillTab) {
				mTitleBar.setTabStyle(R.drawable.selector_mid_button, -1, R.drawable.selector_mid_button, R.color.tab_title_bg, 18);
			} else {
				mTitleBar.setTabStyle(R.drawable.selector_left_button, -1, R.drawable.selector_right_button, R.color.tab_title_bg, 18);
				// 15 dp converted to pixels becomes left and right padding, and only in the
				// non-fill style.
				int mm = (int)PixValue.dip.valueOf(15);
				mTitleBar.setPadding(mm, 0, mm, 0);
			}
		}
    }
    
    public void setTabBackground(int value){
    	// The int is tried first as a drawable resource id; if that lookup throws, the same int is
    	// used as an ARGB colour instead.
    	try {
    		mTitleBar.setBackgroundResource(value);
		} catch (Exception e) {
			mTitleBar.setBackgroundColor(value);
		}
    }
    
    public void setTabHeightAndMargin(int height, int ml, int mt, int mr, int mb){
    	// The cast needs the strip's parent to give it margin-capable layout params; all values
    	// are in pixels.
    	ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)mTitleBar.getLayoutParams();
    	mlp.leftMargin = ml;
    	mlp.topMargin = mt;
    	mlp.rightMargin = mr;
    	mlp.bottomMargin = mb;
    	mlp.height = height;
    	mTitleBar.setLayoutParams(mlp);
    }
    
    public void setTabTextStyle(int textColor, int textSize){
    	mTitleBar.setTabStyle(-11, -1, -1, textColor, textSize);
    }
        
    public void setup(JSONObject json){
        // A null factory leaves the pager without an adapter, so getTabCount keeps returning 0.
        final ContentFactory factory = getContentFactory(json);
    	if (factory != null) {
        	// The count is read once here; later changes to the factory's getCount are not seen by
        	// the adapter.
        	final int count = factory.getCount();
	        mPager.setAdapter(new PagerAdapter() {
	        	/*-- 销毁预加载间隔起点以外的view对象 --*/
				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					container.removeView((View)object);
				}
				/*-- 获取当前窗体界面数 --*/
				@Override
				public int getCount() {
					return count;
				}
				
				@Override
				public CharSequence getPageTitle(int position) {
					return factory.getTitle(position);
				}
				/*-- 初始化position位置的界面 --*/
				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					View v = factory.getView(position);
		            container.addView(v);
		            return v;
				}
				/*-- 判断是否由对象生成界面 --*/
				@Override
				public boolean isViewFromObject(View view, Object object) {
					// Each page is its own key: instantiateItem returns the view itself, so an
					// identity check matches it.
					return view == object;
				}
			});
	        // The indicator is bound after the adapter is set, so it can read tab titles through
	        // getPageTitle.
	        mTitleBar.setViewPager(mPager);
	        mTitleBar.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {}
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
				@Override
				public void onPageSelected(int index) {
					TabEvent tabEvent = new TabEvent();
					tabEvent.setTabIndex(index);
					// Subscribers receive the zero-based index, e.g. 1 after moving to the second
					// tab.
					eventBus.post(tabEvent);
				}
			});
        }
    }

}
