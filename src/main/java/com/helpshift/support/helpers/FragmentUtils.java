/*
 * Helpers for finding, replacing and removing support fragments in a FragmentManager. The find
 * methods scan getFragments(): findFaqFlowFragment works from the end of the list, the others go
 * through findFragment from the start, and findHostFragment walks up the chain of parent
 * fragments. Every replace call goes through replaceFragment. It picks slide animations based on a
 * settings flag, pushes a back stack entry named by the title when one is given, and commits,
 * optionally running the transaction at once. The pop helpers pop inclusively, removing the named
 * entry as well as everything above it.
 */
package com.helpshift.support.helpers;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import app.resources.AnimationIds;
import app.settings2.SettingsHolder;

import com.helpshift.support.sections.SectionPagerFragment;
import com.helpshift.support.sections.SectionsFragment;
import com.helpshift.support.ui.FaqFlowFragment;
import com.helpshift.support.ui.FaqListFragment;
import com.helpshift.support.ui.SearchFragment;
import com.helpshift.support.ui.SupportHost;

import java.util.List;

public class FragmentUtils {

    /*
     * Searches the fragment list from the top down.
     */
    public static FaqFlowFragment findFaqFlowFragment(FragmentManager fragmentManager) {
        // getFragments may return null, which is checked next.
        List<Fragment> fragmentList = fragmentManager.getFragments();
        if(fragmentList!= null) {
            int size = fragmentList.size();
            for(int i = size - 1 ; i>=0 ; i--){
                Fragment fragment = fragmentList.get(i);
                // instanceof is already false for null, so null entries are skipped. Subclasses of
                // FaqFlowFragment also match.
                if(fragment != null && fragment instanceof FaqFlowFragment){
                    return (FaqFlowFragment) fragment;
                }
            }
        }
        return null;
    }

    public static SectionsFragment findSectionsFragment(FragmentManager fragmentManager) {
        return findFragment(fragmentManager, SectionsFragment.class);
    }

    /**
     * Returns the first match from the start of the list. findFaqFlowFragment searches from the end
     * instead. isInstance also matches subclasses and is false for null entries. A null list or no
     * match gives null.
     */
    private static <T extends Fragment> T findFragment(FragmentManager fragmentManager, Class<T> clazz) {
        List<Fragment> fragmentList = fragmentManager.getFragments();

        if (fragmentList != null) {
            int size = fragmentList.size();
            for (int i = 0; i < size; i++) {
                Fragment fragment = fragmentList.get(i);
                if (clazz.isInstance(fragment)) {
                    return clazz.cast(fragment);
                }
            }
        }

        return null;
    }

    public static SectionPagerFragment findSectionPagerFragment(FragmentManager fragmentManager) {
        return findFragment(fragmentManager, SectionPagerFragment.class);
    }

    public static SearchFragment findSearchFragment(FragmentManager fragmentManager) {
        return findFragment(fragmentManager, SearchFragment.class);
    }

    public static FaqListFragment findListFragment(FragmentManager fragmentManager) {
        return findFragment(fragmentManager, FaqListFragment.class);
    }

    /**
     * Returns fragment itself if it is a SupportHost, otherwise its nearest ancestor that is one,
     * or null when the parent chain ends without one. fragment must be non-null, because
     * getParentFragment is called on it.
     */
    public static SupportHost findHostFragment(Fragment fragment) {
        if (fragment instanceof SupportHost) {
            return (SupportHost) fragment;
        }

        Fragment parentFragment = fragment.getParentFragment();
        if (parentFragment == null) {
            return null;
        }

        if (parentFragment instanceof SupportHost) {
            return (SupportHost) parentFragment;
        }

        // Each recursive call moves one level up, so the depth equals the nesting depth of the
        // fragments.
        return findHostFragment(parentFragment);
    }

    /**
     * Returns the last entry of getFragments as the top fragment, as it stands with no null check.
     * An empty or null list gives null.
     */
    @Nullable
    public static Fragment getTopFragment(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments != null && fragments.size() > 0) {
            return fragments.get(fragments.size() - 1);
        }
        return null;
    }

    private static void replaceFragment(FragmentManager fragmentManager, int layout, Fragment fragment, String tag, String title, boolean commitNow, boolean forceNoAnimation) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment showing in layout before the replace decides whether the slide animations
        // apply.
        Fragment currentFragment = fragmentManager.findFragmentById(layout);

        // Custom animations are set only while settings.enabled is false. When it is true, the
        // transaction keeps whatever animations it has by default.
        if(!SettingsHolder.getInstance().settings.enabled){
            // Sliding needs a current fragment to slide away from and no forced opt-out. Otherwise
            // all four animation ids are 0, meaning no animation.
            if (currentFragment != null && !forceNoAnimation) {
                int answerEntered = AnimationIds.hs__slide_in_from_right;
                int previousOut = AnimationIds.hs__slide_out_to_left;
                int prevClosed = AnimationIds.hs__slide_in_from_left;
                int answerExited = AnimationIds.hs__slide_out_to_right;
                // The order is enter, exit, popEnter, popExit. The new fragment slides in from the
                // right while the old one leaves to the left, and Back plays the mirror image.
                transaction.setCustomAnimations(answerEntered, previousOut, prevClosed, answerExited);
            } else {
                transaction.setCustomAnimations(0, 0, 0, 0);
            }
        }

        transaction.replace(layout, fragment, tag);


        // Only a non-empty title adds a back stack entry, named by that title. With a null or
        // empty title the replace cannot be undone with Back.
        if (!TextUtils.isEmpty(title)) {
            transaction.addToBackStack(title);
        }

        // commit only schedules the transaction. executePendingTransactions runs it right away, so
        // callers can find the new fragment immediately afterwards.
        transaction.commit();

        if (commitNow) {
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * Asynchronously pops back to the most recent entry named name, removing that entry as well.
     * popBackStackImmediate below does the same before it returns.
     */
    public static void popBackStack(FragmentManager fragmentManager, String name) {
        fragmentManager.popBackStack(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public static void popBackStackImmediate(FragmentManager fragmentManager, String name) {
        fragmentManager.popBackStackImmediate(name, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * The removal adds no back stack entry and, like any commit, runs asynchronously.
     */
    public static void removeFragment(FragmentManager fragmentManager, Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }

    public static void replaceFragmentWithTitle(FragmentManager fragmentManager, int layout, Fragment fragment, String tag, String title, boolean commitNow, boolean forceNoAnimation) {
        replaceFragment(fragmentManager, layout, fragment, tag, title, commitNow, forceNoAnimation);
    }

    public static void replaceFragmentWithClassTitle(FragmentManager fragmentManager, int layout, Fragment fragment, String tag, boolean commitNow) {
        // Uses the fragment's class name as the back stack entry name, so a pop by that class name
        // undoes this replace.
        replaceFragment(fragmentManager, layout, fragment, tag, fragment.getClass().getName(), commitNow, false);
    }

    public static void replaceFragmentWithoutTitle(FragmentManager fragmentManager, int layout, Fragment fragment, String tag, boolean commitNow) {
        // With a null title, replaceFragment adds no back stack entry.
        replaceFragment(fragmentManager, layout, fragment, tag, null, commitNow, false);
    }

}
