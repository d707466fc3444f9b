/*
 * Shows one recipe either in a three-page ViewPager with a tab strip or, when the layout has no
 * pager, as four fragments in fixed containers. A fragment lifecycle callback watches for the
 * description fragment's view so the bottom banner can be placed in its container. The options
 * menu changes the text size of the held fragments in steps, and opening the screen adds one to
 * the recipe view counter.
 */
package vaha.recipesbase.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaltavio.helpers.AdmobHelper;
import com.jaltavio.views.SlidingTabLayout;

import vaha.recipesbase.LogicHelper;
import vaha.recipesbase.R;
import vaha.recipesbase.RecipesApp;
import vaha.recipesbase.fragments.IngredientsFragment;
import vaha.recipesbase.fragments.NotesFragment;
import vaha.recipesbase.fragments.RecipeInfoFragment;
import vaha.recipesbase.fragments.RecipeInfoPhoneFragment;
import vaha.recipesbase.fragments.StepsFragment;
import vaha.recipesbase.models.ITitleItem;

/**
 * One recipe: description, steps and notes as tabs, or side by side on an xlarge screen.
 */
public class RecipeActivity extends ActionBarActivityEx {

	private static final float FONT_STEP = 2f;
	private static final float FONT_MIN = 8f;
	/**
	 * This is the current size sent to the fragments. It is not saved, so a recreated screen
	 * starts at 14 again.
	 */
	private float mFontSize = 14f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recipe);
		setTitle(getIntent().getStringExtra("TITLE"));
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// This runs in every onCreate, so a recreated screen counts as another view.
		LogicHelper.addRecipeView(this);

		// The advert container belongs to the description fragment, whose view exists only once
		// the pager or the xlarge layout has created it.
		getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
			// The callback is registered non-recursively, so only fragments of this activity's own
			// manager are reported, not nested ones.
			@Override
			public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle state) {
				// Only the two description fragments have an advert container; any other fragment
				// is ignored.
				View container = f instanceof RecipeInfoPhoneFragment ? ((RecipeInfoPhoneFragment) f).getAdvertContainer()
						: f instanceof RecipeInfoFragment ? ((RecipeInfoFragment) f).getAdvertContainer() : null;
				if (container != null) {
					setAdvertViewParent(container);
					// After onResume the banner has to be moved here by hand.
					if (AdmobHelper.getAdvert() != null)
						AdmobHelper.setParent(mviewAdvertParent);
				}
			}
		}, false);

		ViewPager pager = (ViewPager) findViewById(R.id.recipe_pager);
		if (pager != null) {
			// getItem is asked only for pages the fragment manager does not already hold, so after
			// recreation the restored fragments are used instead of these.
			final Fragment[] pages = {new RecipeInfoPhoneFragment(), new StepsFragment(), new NotesFragment()};
			// Only the visible page reaches the resumed state; the others stay started.
			pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
				@NonNull
				@Override
				public Fragment getItem(int position) {
					return pages[position];
				}

				@Override
				public int getCount() {
					return pages.length;
				}

				@Override
				public CharSequence getPageTitle(int position) {
					return ((ITitleItem) pages[position]).getTitle(RecipeActivity.this);
				}
			});
			// A limit of 2 keeps all three pages alive, so none loses its view when the user
			// swipes.
			pager.setOffscreenPageLimit(pages.length - 1);
			SlidingTabLayout tabs = (SlidingTabLayout) findViewById(R.id.recipe_tabs);
			tabs.setCustomTabColorizer(RecipesApp.getTabsColorizer());
			tabs.setViewPager(pager);
		} else if (savedInstanceState == null) {
			// Without a pager the layout has fixed containers. On recreation these fragments are
			// restored, so they are added only the first time.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.recipe_info_container, new RecipeInfoFragment())
					.add(R.id.recipe_ingredients_container, new IngredientsFragment())
					.add(R.id.recipe_steps_container, new StepsFragment())
					.add(R.id.recipe_notes_container, new NotesFragment())
					.commit();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_recipe, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.recipe_menu_font_larger) {
			setFontSize(mFontSize + FONT_STEP);
			return true;
		} else if (item.getItemId() == R.id.recipe_menu_font_smaller) {
			// Shrinking stops at FONT_MIN: from 14 the steps are 12, 10 and 8, and then it stays
			// at 8.
			setFontSize(Math.max(FONT_MIN, mFontSize - FONT_STEP));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setFontSize(float size) {
		mFontSize = size;
		// The size reaches only the fragments the manager holds at this moment, matched by type.
		for (Fragment f : getSupportFragmentManager().getFragments()) {
			if (f instanceof RecipeInfoPhoneFragment)
				((RecipeInfoPhoneFragment) f).setFontSize(size);
			else if (f instanceof StepsFragment)
				((StepsFragment) f).setFontSize(size);
			else if (f instanceof IngredientsFragment)
				((IngredientsFragment) f).setFontSize(size);
		}
	}
}
