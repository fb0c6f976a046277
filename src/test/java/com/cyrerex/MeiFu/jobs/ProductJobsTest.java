/*
 * Drives the app's product screens end to end under Robolectric, from the search and the library
 * lists to the product detail, its web page bridge, reviews, discussion, comments and free trials.
 * Each test starts the app through the first-run guide, sometimes logs in, clicks a view, takes
 * the intent the click started from AppRun.next, then launches that intent itself and checks what
 * the new screen shows, returns or starts. Static helpers hold the repeated steps: start and
 * mainPage reach the skin home, while library, detail, reviews, discussion, comments and tryout
 * each launch a screen and wait for its first server answer. Results that pass between screens are
 * handed back by hand with Robolectric's receiveResult. Changes that should persist are checked by
 * opening a fresh screen and reading it again from the server.
 */
package com.cyrerex.MeiFu.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrerex.MeiFu.AppRun;
import com.cyrerex.MeiFu.R;
import com.cyrerex.MeiFu.frame.IlikeActivity;
import com.cyrerex.MeiFu.frame.activitys.MainPageActivity_;
import com.cyrerex.MeiFu.frame.activitys.navigationPages.SplashActivity_new_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductLibraryListActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductSearchActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductScore_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.DiscussProduct_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.CommentProductActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductTryoutListDetailActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.RequestProfileCollectActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.RequestResultActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.AlterRequestProfileActivity_;
import com.cyrerex.MeiFu.frame.activitys.productActivitys.UsedScore_;
import com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.CompositionDetailActivty_;
import com.cyrerex.MeiFu.frame.activitys.strategyActivitys.CompositionListActivty_;
import com.cyrerex.MeiFu.frame.entity.partProduct.ProductLibrary;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Product jobs: search, library, my-skin lists, hot products, detail, save, ingredients, reviews, trials. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {
    /**
     * Owns the run for one test; its server is what saveAndUnsaveAProduct stops to make a save
     * fail, while the static helpers reach the app through AppRun's static methods instead of this
     * instance.
     */
    private final AppRun run = new AppRun();

    /**
     * JUnit runs this after every test, passed or failed, so each test ends with the run stopped,
     * whatever step it stopped at.
     */
    @After
    public void stop() {
        run.stop();
    }

    // ------------------------------------------------------------------ helpers

    /** The app's start: the launcher, then the first-run guide (which copies the bundled lists). */
    static SplashActivity_new_ start() {
        // The telephony shadow gets a fixed device id before the guide starts, so every test's
        // start reads the same id from the telephony service.
        android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager)
                AppRun.app().getSystemService(android.content.Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("860000000000001");
        SplashActivity_new_ guide = AppRun.startToGuide();
        File files = AppRun.app().getFilesDir();
        // The guide is handed back only once both files exist in the app's files directory; the
        // condition is polled, and a single file present is not enough to end the wait.
        AppRun.waitUntil("the bundled lists", () -> new File(files, "androidBrand.json").exists()
                && new File(files, "skin_data.json").exists());
        return guide;
    }

    /** The guide's start button: the main page, on its first tab (the skin home). */
    static MainPageActivity_ mainPage(SplashActivity_new_ guide) {
        MainPageActivity_ main = AppRun.mainPage(guide);
        // The tests read skin list rows 0, 1 and 2 by position, so the wait needs an adapter with
        // more than two rows; an adapter that is set but still short would not end it.
        AppRun.waitUntil("the skin home", () -> AppRun.skinList(main).getAdapter() != null && AppRun.skinList(main).getAdapter().getCount() > 2);
        return main;
    }

    /** The skin home's header with the search bar, the skin choices and the category grid. */
    static View skinHeader(MainPageActivity_ main) {
        ListView list = AppRun.skinList(main);
        // Position 1 is rendered afresh with no recycled view, so every call returns a newly bound
        // header; clicks on it reach the listeners the adapter set on that new view.
        return list.getAdapter().getView(1, null, list);
    }

    /** The action bar's right button (the text of the fancy-button bar, the slot of the material bar). */
    static View actionBarRight(Activity activity) {
        View bar = activity.getActionBar().getCustomView();
        View text = bar.findViewById(R.id.right_button_text);
        // The text view wins only when it exists and has click listeners; a missing text view or
        // one without listeners falls back to the right_button slot.
        return text != null && text.hasOnClickListeners() ? text : bar.findViewById(R.id.right_button);
    }

    static String title(Activity activity) {
        // Reads the title view of the action bar's custom view; a screen without a custom bar or
        // without that view fails here with an exception, not with a null title.
        return ((TextView) activity.getActionBar().getCustomView().findViewById(R.id.title)).getText().toString();
    }

    static ProductLibraryListActivity_ library(Intent intent) {
        ProductLibraryListActivity_ library = AppRun.launch(ProductLibraryListActivity_.class, intent);
        // the list starts with the last unfiltered page kept on the device; the server's answer
        // replaces it, and the refresh indicator ends a second after that answer
        com.cyrerex.MeiFu.frame.widget.actionbarpulltorefresh.uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout refresh =
                library.findViewById(R.id.ptr_layout);
        // The refresh must already be running when launch returns; if the first answer were
        // already in and the refresh over, this assertion fails instead of waiting.
        assertTrue(refresh.isRefreshing());
        // The wait is on the end of the refresh, not on rows appearing, because the page kept on
        // the device can fill the list before the server's answer replaces it.
        AppRun.waitUntil("the library list", () -> !refresh.isRefreshing());
        return library;
    }

    static List<ProductLibrary> shown(Activity library) {
        // Items are read from the list with id JazzlistView through AppRun.items, typed as
        // ProductLibrary for the callers.
        return AppRun.items((ListView) library.findViewById(R.id.JazzlistView));
    }

    /** A TextView under root showing exactly the text. */
    static TextView withText(View root, String text) {
        // The root itself is checked first, then each child in order, depth first, so the first
        // match of that walk is returned; the text must be equal in full, so a label that only
        // contains it is not found.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        // A view that is neither a TextView nor a ViewGroup ends its branch with no match.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int k = 0; k < group.getChildCount(); k++) {
                TextView found = withText(group.getChildAt(k), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // null, not an exception, means no match, so callers either assert it is not null or test
        // for null themselves.
        return null;
    }

    /** A private field of one of the app's screens (popups and adapters the screen keeps). */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) {
        // Walks from the runtime class up through each superclass, so a field declared on a base
        // screen class is found even though owner is an underscored subclass; the first class
        // declaring the name wins.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                java.lang.reflect.Field f = type.getDeclaredField(name);
                // setAccessible lets a private field be read; the value comes back as is, null
                // included, and the unchecked cast can only fail later, where the caller assigns
                // it to a type it does not have.
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // Reached only when no class in the chain declares the name, so a misspelt field name
        // fails with that name as the message.
        throw new IllegalArgumentException(name);
    }

    /** Renders every row of the list the way the list would, and returns the rows. */
    static List<View> rows(ListView list) {
        List<View> out = new ArrayList<>();
        // AppRun.items is read again on each pass, and AppRun.row builds the row for index k, so
        // every item's row is bound at least once; callers use the returned views or call this
        // only to force that binding.
        for (int k = 0; k < AppRun.items(list).size(); k++) {
            out.add(AppRun.row(list, k));
        }
        return out;
    }

    static List<String> names(Activity library) {
        // Names are kept in display order, so comparing two snapshots with equals checks both the
        // names and their order, which awaitNewList relies on.
        List<String> out = new ArrayList<>();
        for (ProductLibrary p : shown(library)) {
            out.add(p.getName());
        }
        return out;
    }

    /** Waits until the library shows a list other than the one it showed. */
    static void awaitNewList(Activity library, List<String> before) {
        // Either a non-empty list whose names differ from the snapshot, or the empty hint shown
        // over an empty list, ends the wait; a reload that brings back the very same names would
        // not meet it, so callers pick a filter that changes the list.
        AppRun.waitUntil("the library to reload", () -> !shown(library).isEmpty() && !names(library).equals(before)
                || library.findViewById(R.id.product_library_no_items).getVisibility() == View.VISIBLE && shown(library).isEmpty());
        // Rows are rendered after the wait, so a test that then reads or clicks a row gets a view
        // bound to the new items.
        rows((ListView) library.findViewById(R.id.JazzlistView));
    }

    /** Clicks the cell of a filter popup (category, effect or price) whose text is name. */
    static void pickInPopup(Activity library, String popup, String name) {
        // The popup is read from the screen's private field named by popup, so the screen must
        // already have created and shown it; callers click the matching filter header just before.
        android.widget.PopupWindow window = field(library, popup);
        assertNotNull(popup + " shown", window);
        assertTrue(window.isShowing());
        android.widget.GridView grid = window.getContentView().findViewById(R.id.gv_popup);
        // Cells are rendered one at a time through the grid's adapter and matched on their label's
        // exact text; the click goes to the label view, and 100 ms of settling lets the reload it
        // starts get going.
        for (int k = 0; k < grid.getAdapter().getCount(); k++) {
            View cell = grid.getAdapter().getView(k, null, grid);
            TextView text = cell.findViewById(R.id.tv_product_library_category_item);
            if (name.equals(text.getText().toString())) {
                AppRun.click(text);
                AppRun.settle(100);
                return;
            }
        }
        // A popup without a cell of that text fails the test here instead of doing nothing.
        throw new AssertionError("no cell " + name);
    }


    /**
     * The library's search bar opens the search; hot keywords and ingredients come from the
     * server, typing shows prompts, the keyboard's search returns the keyword and the library
     * reloads with it; the keyword is kept in the history for the next search.
     */
    @Test
    public void searchProductsByKeywordAndOpenAResult() {
        // Nothing logs in before the main page, so this search is run as a guest.
        MainPageActivity_ main = mainPage(start());
        ListView home = AppRun.skinList(main);
        // Row 0 of the skin list holds the search button; clicking it lets the app build the
        // search intent, which is checked and then launched.
        AppRun.click(home.getAdapter().getView(0, null, home).findViewById(R.id.search_button));   // a guest's search
        // AppRun.next gives the intent the click started; the screen itself only exists once
        // AppRun.launch creates it from that intent.
        Intent open = AppRun.next();
        assertEquals(ProductSearchActivity_.class.getName(), open.getComponent().getClassName());
        ProductSearchActivity_ search = AppRun.launch(ProductSearchActivity_.class, open);
        View hot = search.findViewById(R.id.info_list);
        // Hot keywords come from the server after launch, so the wait polls info_list until a
        // known keyword is rendered; the section heading is checked only after that.
        AppRun.waitUntil("hot keywords", () -> withText(hot, "防晒") != null);
        assertNotNull(withText(hot, "热门搜索"));

        EditText edit = search.findViewById(R.id.edit_text);
        // Setting the text starts the prompt lookup; the wait ends on the first prompt row, and
        // its first text must contain the typed keyword.
        edit.setText("洁面");
        ListView prompts = search.findViewById(R.id.prompt_view);
        AppRun.waitUntil("prompts", () -> prompts.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, prompts.getVisibility());
        assertTrue(AppRun.texts(prompts.getAdapter().getView(0, null, prompts)).get(0).contains("洁面"));

        // On the product tab the keyboard's search action ends the search: the screen finishes
        // with RESULT_OK and the keyword in the data extra.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.settle(100);
        ShadowActivity shadowSearch = shadowOf(search);
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowSearch.getResultCode());
        Intent result = shadowSearch.getResultIntent();
        assertEquals("洁面", result.getStringExtra("data"));

        // the skin home starts the intent the search returned: the library on the keyword
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, result);
        // The skin home answers the returned intent by starting the library, so the next started
        // intent is the library's, carrying the keyword.
        Intent opened = AppRun.next();
        assertEquals(ProductLibraryListActivity_.class.getName(), opened.getComponent().getClassName());
        ProductLibraryListActivity_ library = library(opened);
        // The library's title is the keyword, and every product shown must have it in its name.
        assertEquals("洁面", title(library));
        assertFalse(shown(library).isEmpty());
        for (ProductLibrary p : shown(library)) {
            assertTrue(p.getName(), p.getName().contains("洁面"));
        }

        // the library's own search bar: the next search shows the keyword in its history
        List<String> before = names(library);
        // The library's right action bar button opens the same search screen, whose history now
        // lists 洁面 from the first search.
        AppRun.click(actionBarRight(library));
        Intent again = AppRun.next();
        assertEquals(ProductSearchActivity_.class.getName(), again.getComponent().getClassName());
        ProductSearchActivity_ second = AppRun.launch(ProductSearchActivity_.class, again);
        View history = second.findViewById(R.id.search_history_list);
        assertNotNull(withText(history, "搜索历史"));
        TextView kept = withText(history, "洁面");
        assertNotNull(kept);
        View hotOnes = second.findViewById(R.id.info_list);
        AppRun.waitUntil("hot keywords", () -> withText(hotOnes, "防晒") != null);
        // The click goes to the label's parent, the cell holding the listener; a tapped hot
        // keyword comes back as data just as a typed one does.
        AppRun.click((View) withText(hotOnes, "防晒").getParent());
        assertEquals("防晒", shadowOf(second).getResultIntent().getStringExtra("data"));
        // The result is handed to the library itself, and its title changes to the new keyword on
        // the same screen.
        shadowOf(library).receiveResult(again, Activity.RESULT_OK, shadowOf(second).getResultIntent());
        assertEquals("防晒", title(library));
        awaitNewList(library, before);
        // 防晒 finds sun screens by name and products whose effect is sun protection
        assertTrue(names(library).toString(), names(library).contains("雅诗兰黛清爽防晒乳 SPF50"));
        assertFalse(names(library).toString(), names(library).contains("理肤泉氨基酸洁面乳"));
        // the tapped hot keyword joined the history, before the typed one
        ProductSearchActivity_ third = AppRun.launch(ProductSearchActivity_.class, new Intent(AppRun.app(), ProductSearchActivity_.class));
        List<String> kept2 = AppRun.texts(third.findViewById(R.id.search_history_list));
        // indexOf is -1 for a missing keyword, so this check needs 防晒 present and ahead of 洁面,
        // with 洁面 present too: the newest search is listed first.
        assertTrue(kept2.toString(), kept2.indexOf("防晒") >= 0 && kept2.indexOf("防晒") < kept2.indexOf("洁面"));
    }

    /** A hot ingredient opens its detail page; the ingredient tab searches ingredients. */
    @Test
    public void searchIngredientsAndOpenOne() {
        // Only the start is needed here; the search screen is launched directly, without the skin
        // home.
        start();
        ProductSearchActivity_ search = AppRun.launch(ProductSearchActivity_.class, new Intent(AppRun.app(), ProductSearchActivity_.class));
        View hot = search.findViewById(R.id.info_list);
        // tv_element switches to the ingredient tab; hot ingredients then arrive from the server,
        // and tv_red_right must be visible once that tab is active.
        AppRun.click(search.findViewById(R.id.tv_element));
        AppRun.waitUntil("hot ingredients", () -> withText(hot, "Retinol") != null);
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_red_right).getVisibility());

        EditText edit = search.findViewById(R.id.edit_text);
        edit.setText("Acid");
        ListView prompts = search.findViewById(R.id.prompt_view);
        AppRun.waitUntil("ingredient prompts", () -> prompts.getAdapter().getCount() > 0);
        List<String> found = new ArrayList<>();
        // The texts of every prompt row are gathered, since the two expected ingredient names may
        // sit in any rows.
        for (int k = 0; k < prompts.getAdapter().getCount(); k++) {
            found.addAll(AppRun.texts(prompts.getAdapter().getView(k, null, prompts)));
        }
        assertTrue(found.toString(), found.contains("Salicylic Acid") && found.contains("Hyaluronic Acid"));
        // the keyboard's search on the ingredient tab only hides the keyboard
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // On the ingredient tab the same keyboard action does not finish the screen and returns no
        // keyword.
        assertFalse(search.isFinishing());

        // The text is cleared and given 100 ms before Retinol's cell is looked up again in the hot
        // list.
        edit.setText("");
        AppRun.settle(100);
        withText(hot, "Retinol").getParent();
        View cell = (View) withText(hot, "Retinol").getParent();
        // Clicking an ingredient cell opens that ingredient's detail directly, with eid 13 and a
        // URL built on it, and finishes the search instead of returning a keyword.
        AppRun.click(cell);
        Intent open = AppRun.next();
        assertEquals(com.cyrerex.MeiFu.frame.activitys.strategyActivitys.CompositionDetailActivty_.class.getName(),
                open.getComponent().getClassName());
        assertEquals("13", open.getStringExtra("eid"));
        assertTrue(open.getStringExtra(com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity.URL).contains("cpcfxqq/?source=app&eid=13&skin=----"));
        assertTrue(search.isFinishing());
    }

    /** An empty keyword is not kept in the history and opens the whole library. */
    @Test
    public void emptyKeywordOpensTheWholeLibrary() {
        start();
        ProductSearchActivity_ search = AppRun.launch(ProductSearchActivity_.class, new Intent(AppRun.app(), ProductSearchActivity_.class));
        EditText edit = search.findViewById(R.id.edit_text);
        // Two spaces are sent as the keyword; the returned data is the empty string, so the blanks
        // are stripped before the result is set.
        edit.setText("  ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppRun.settle(100);
        Intent result = shadowOf(search).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("", result.getStringExtra("data"));

        // The result intent is launched as the library's own intent; with an empty keyword the
        // library keeps its default title and shows one page of 10.
        ProductLibraryListActivity_ library = library(result);
        assertEquals("产品库", title(library));
        assertEquals(10, shown(library).size());

        ProductSearchActivity_ again = AppRun.launch(ProductSearchActivity_.class, new Intent(AppRun.app(), ProductSearchActivity_.class));
        // A fresh search screen reads the history again; a count of zero shows the blank keyword
        // was not stored.
        assertEquals(0, ((com.cyrerex.MeiFu.frame.widget.linearlistview.LinearListView) again.findViewById(R.id.search_history_list)).getAdapter().getCount());
    }


    /** The Skin tab's category cell opens the library on that category; the filters narrow it. */
    @Test
    public void browseLibraryByCategoryBrandEffectPriceAndKeyword() {
        MainPageActivity_ main = mainPage(start());
        // The category grid sits in the header row; cell 0 is the first category, and the library
        // it opens shows 洁面 in its type filter.
        android.widget.GridView grid = skinHeader(main).findViewById(R.id.gridView);
        AppRun.click(grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_body));
        Intent intent = AppRun.next();
        assertEquals(ProductLibraryListActivity_.class.getName(), intent.getComponent().getClassName());
        ProductLibraryListActivity_ library = library(intent);
        assertEquals("产品库", title(library));
        assertEquals("洁面", ((TextView) library.findViewById(R.id.tv_type)).getText().toString());
        ListView list = library.findViewById(R.id.JazzlistView);
        rows(list);
        // One page holds 10 products; the rows are rendered first so the list's count covers them
        // before the scroll below.
        assertEquals(10, shown(library).size());

        // scrolling to the end loads the next page after the rows shown
        list.setSelection(list.getCount() - 1);
        AppRun.waitUntil("the next page", () -> {
            // The scroll listener is called by hand with the idle state on every poll, and the
            // wait ends once a second page of 10 is appended, 20 items in all.
            library.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            return shown(library).size() == 20;
        });

        // category: 防晒
        List<String> before = names(library);
        AppRun.click(library.findViewById(R.id.tv_type));
        // A new category starts again from a first page, so 10 items are shown, each with the
        // category keyword in its name.
        pickInPopup(library, "myPopu_type", "防晒");
        awaitNewList(library, before);
        assertEquals("防晒", ((TextView) library.findViewById(R.id.tv_type)).getText().toString());
        assertEquals(10, shown(library).size());
        for (String name : names(library)) {
            assertTrue(name, name.contains("防晒"));
        }

        // price: 100元以下
        before = names(library);
        AppRun.click(library.findViewById(R.id.tv_price));
        pickInPopup(library, "myPopu_price", "100元以下");
        awaitNewList(library, before);
        assertFalse(shown(library).isEmpty());
        for (ProductLibrary p : shown(library)) {
            // Prices arrive as strings; each must parse as a number below 100, and a price that
            // does not parse fails the test with that price as its message.
            assertTrue(p.getPrice(), Double.parseDouble(p.getPrice()) < 100);
        }

        // back to all categories and prices, then one brand
        AppRun.click(library.findViewById(R.id.tv_type));
        // The category reset is not awaited on its own; the snapshot is taken after it, and the
        // wait after the price reset covers the reloads of both picks.
        pickInPopup(library, "myPopu_type", "全部分类");
        before = names(library);
        AppRun.click(library.findViewById(R.id.tv_price));
        pickInPopup(library, "myPopu_price", "全部价格");
        awaitNewList(library, before);
        // effect: 美白
        before = names(library);
        AppRun.click(library.findViewById(R.id.tv_func));
        // The effect filter sets its header to the chosen effect and reloads a first page of 10.
        pickInPopup(library, "myPopu_func", "美白");
        awaitNewList(library, before);
        assertEquals("美白", ((TextView) library.findViewById(R.id.tv_func)).getText().toString());
        assertEquals(10, shown(library).size());

        // brand: 雅漾, on top of the effect
        AppRun.waitUntil("the brand index", () -> {
            // The brand popup is opened only once the screen's SourceDateList field, read through
            // field, holds brands from the server.
            List<?> brands = field(library, "SourceDateList");
            return brands != null && !brands.isEmpty();
        });
        before = names(library);
        AppRun.click(library.findViewById(R.id.tv_brand));
        android.widget.PopupWindow brands = field(library, "myPopu_brand");
        assertTrue(brands.isShowing());
        ListView brandList = brands.getContentView().findViewById(R.id.list);
        AppRun.waitUntil("the brand list", () -> brandList.getAdapter() != null && brandList.getAdapter().getCount() > 1);
        TextView avene = null;
        // Rows start after the list's headers, and the loop stops at the first row holding the
        // brand's full label; the brand header then shows the short name, which every product
        // carries as its Chinese brand name.
        for (int k = brandList.getHeaderViewsCount(); k < brandList.getAdapter().getCount() && avene == null; k++) {
            avene = withText(brandList.getAdapter().getView(k, null, brandList), "雅漾 Avene");
        }
        assertNotNull(avene);
        AppRun.click(avene);
        awaitNewList(library, before);
        assertEquals("雅漾", ((TextView) library.findViewById(R.id.tv_brand)).getText().toString());
        assertFalse(shown(library).isEmpty());
        for (ProductLibrary p : shown(library)) {
            assertEquals("雅漾", p.getBrandChinaName());
        }

        // an effect the brand has no product for: nothing left
        before = names(library);
        // With 保湿 on top of the brand nothing matches, so awaitNewList ends on its empty-hint
        // branch and the hint is visible.
        AppRun.click(library.findViewById(R.id.tv_func));
        pickInPopup(library, "myPopu_func", "保湿");
        awaitNewList(library, before);
        assertTrue(shown(library).isEmpty());
        assertEquals(View.VISIBLE, library.findViewById(R.id.product_library_no_items).getVisibility());
        before = names(library);
        AppRun.click(library.findViewById(R.id.tv_func));
        // Resetting the effect keeps the brand: the products that come back all have that brand,
        // and the hint is hidden again as GONE.
        pickInPopup(library, "myPopu_func", "全部功效");
        awaitNewList(library, before);
        assertFalse(shown(library).isEmpty());
        for (ProductLibrary p : shown(library)) {
            assertEquals("雅漾", p.getBrandChinaName());
        }
        assertEquals(View.GONE, library.findViewById(R.id.product_library_no_items).getVisibility());

        // a product of the list opens its detail
        AppRun.click(AppRun.row(list, 0).findViewById(R.id.item_body));
        // The row's item_body starts the detail with the product id under IlikeActivity.ID; 0 is
        // only the default for a missing extra, so the id must match the first item shown.
        Intent detail = AppRun.next();
        assertEquals(com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductWebDetailActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals(shown(library).get(0).getId(), detail.getIntExtra(IlikeActivity.ID, 0));
    }

    /** A filter nothing matches shows the empty hint. */
    @Test
    public void noMatchShowsTheEmptyHint() {
        start();
        Intent intent = new Intent(AppRun.app(), ProductLibraryListActivity_.class);
        // The data extra is the keyword, here one no product matches; library still waits out the
        // refresh, after which the list is empty and the hint shows.
        intent.putExtra("data", "不存在的产品");
        ProductLibraryListActivity_ library = library(intent);
        assertTrue(shown(library).isEmpty());
        assertEquals(View.VISIBLE, library.findViewById(R.id.product_library_no_items).getVisibility());
    }


    /** Recommended, suited and to-avoid lists for the logged-in user's finished skin test. */
    @Test
    public void productsRecommendedSuitedAndToAvoidForMySkin() {
        SplashActivity_new_ guide = start();
        // Logging in before the main page is built means the header's choices are for this
        // logged-in user, whose skin test the choices rely on.
        AppRun.login("13800000003", "123456");
        MainPageActivity_ main = mainPage(guide);
        // selectType 1, 2 and 4 pick header views 0, 1 and 2: 4 goes to index 2 through the
        // ternary, the others to selectType minus 1, so 1 gives 0 and 2 gives 1.
        int[] choices = {R.id.lin_recommend, R.id.lin_suit, R.id.lin_caution};
        for (int selectType : new int[]{1, 2, 4}) {
            // skinHeader renders a fresh header on each round, so every click reaches a newly
            // bound view.
            AppRun.click(skinHeader(main).findViewById(choices[selectType == 4 ? 2 : selectType - 1]));
            Intent intent = AppRun.next();
            assertEquals(selectType, intent.getIntExtra("selectType", 0));
            ProductLibraryListActivity_ library = library(intent);
            List<View> shownRows = rows((ListView) library.findViewById(R.id.JazzlistView));
            assertFalse(shown(library).isEmpty());
            String tag = selectType == 1 ? "推荐" : selectType == 2 ? "适用" : "慎用";
            for (ProductLibrary p : shown(library)) {
                switch (selectType) {
                    case 1:
                        // Recommended products must list DSPT among their recommended skins,
                        // suited ones among their suitable skins, and to-avoid ones must carry the
                        // 慎用 tag.
                        assertTrue(p.getName(), p.getRecommendSkin().contains("DSPT"));
                        break;
                    case 2:
                        assertTrue(p.getName(), p.getSuitableSkin().contains("DSPT"));
                        break;
                    default:
                        assertEquals(p.getName(), "慎用", p.getTagText());
                        break;
                }
            }
            // The first row's label is checked for the recommended and to-avoid lists only, 推荐 or
            // 慎用; the suited list's rows are not checked for one.
            if (selectType != 2) {
                assertEquals(tag, ((TextView) shownRows.get(0).findViewById(R.id.tv_product_suit)).getText().toString());
            }
        }

        // in the list, switching the choice reloads it
        Intent intent = new Intent(AppRun.app(), ProductLibraryListActivity_.class);
        intent.putExtra("selectType", 1);
        ProductLibraryListActivity_ library = library(intent);
        List<String> recommended = names(library);
        // Position 0 of the library's list renders the header with the radio choices; no parent is
        // passed since it is only rendered to be clicked.
        View head = ((ListView) library.findViewById(R.id.JazzlistView)).getAdapter().getView(0, null, null);
        AppRun.click(head.findViewById(R.id.rd_caution));
        // The wait ends when the list is non-empty and differs from the recommended snapshot;
        // after that no product may list DSPT as a suitable skin.
        AppRun.waitUntil("the to-avoid list", () -> !shown(library).isEmpty() && !names(library).equals(recommended));
        for (ProductLibrary p : shown(library)) {
            assertFalse(p.getSuitableSkin().contains("DSPT"));
        }
    }

    /** The choices need login, then a finished skin test ("请先测试肤质" leads to the test). */
    @Test
    public void choicesNeedLoginAndAFinishedSkinTest() {
        SplashActivity_new_ guide = start();
        MainPageActivity_ main = mainPage(guide);
        // As a guest the recommended choice stops at the login dialog and starts no screen.
        AppRun.click(skinHeader(main).findViewById(R.id.lin_recommend));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.cyrerex.MeiFu.frame.widget.dialogs.TipLoginDialog);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        assertEquals(null, shadowOf(AppRun.app()).getNextStartedActivity());

        // "查看全部" needs neither; in the library the choices ask the same
        AppRun.click(skinHeader(main).findViewById(R.id.look_allproduct1));
        Intent intent = AppRun.next();
        // The default of -1 makes the check prove the extra is present and set to 0, not merely
        // absent.
        assertEquals(0, intent.getIntExtra("selectType", -1));
        ProductLibraryListActivity_ library = library(intent);
        View head = ((ListView) library.findViewById(R.id.JazzlistView)).getAdapter().getView(0, null, null);
        AppRun.click(head.findViewById(R.id.rd_recommend));
        AppRun.settle(100);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The exact class is compared here, not instanceof, so a subclass of the login dialog
        // would not pass.
        assertEquals(com.cyrerex.MeiFu.frame.widget.dialogs.TipLoginDialog.class, dialog.getClass());
        dialog.dismiss();

        // This account logs in without a finished skin test, so the next choice asks for the test
        // instead of a login.
        AppRun.login("13800000006", "123456");
        AppRun.click(head.findViewById(R.id.rd_suit));
        AppRun.settle(100);
        android.app.AlertDialog ask = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(ask);
        assertEquals("请先测试肤质~", shadowOf(ask).getMessage().toString());
        // The positive button leads into the skin test, whose first screen is the birthday choice.
        AppRun.click(ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        AppRun.settle(100);
        assertEquals(com.cyrerex.MeiFu.frame.activitys.strategyActivitys.ChooseBirthdayActivity_.class.getName(),
                AppRun.next().getComponent().getClassName());
    }


    /** The hot product write-ups list pages on and opens a product. */
    @Test
    public void hotProductWriteUps() {
        MainPageActivity_ main = mainPage(start());
        ListView home = AppRun.skinList(main);
        // Row 2 of the skin list carries the hot products' look-more link.
        AppRun.click(home.getAdapter().getView(2, null, home).findViewById(R.id.home_top1_lookmore));
        Intent open = AppRun.next();
        assertEquals(com.cyrerex.MeiFu.frame.activitys.productActivitys.HotProduct_.class.getName(), open.getComponent().getClassName());
        com.cyrerex.MeiFu.frame.activitys.productActivitys.HotProduct_ hot = AppRun.launch(
                com.cyrerex.MeiFu.frame.activitys.productActivitys.HotProduct_.class, open);
        assertEquals("热门产品解读", title(hot));
        ListView list = hot.findViewById(R.id.listView);
        // The first page is 10 write-ups, and the third text of the first row ends with the suffix
        // after the discussing count.
        AppRun.waitUntil("write-ups", () -> list.getAdapter().getCount() == 10);
        View first = list.getAdapter().getView(0, null, list);
        assertTrue(AppRun.texts(first).toString(), AppRun.texts(first).get(2).endsWith("人在讨论"));
        List<com.cyrerex.MeiFu.frame.entity.partUser.UserCollections> page = AppRun.items(list);
        list.setSelection(list.getCount() - 1);
        AppRun.waitUntil("the next page", () -> {
            // onScroll is called by hand on each poll with the last item as the only one visible,
            // which reports the list as scrolled to its end until 20 items show.
            hot.onScroll(list, list.getCount() - 1, 1, list.getCount());
            return list.getAdapter().getCount() == 20;
        });
        List<com.cyrerex.MeiFu.frame.entity.partUser.UserCollections> all = AppRun.items(list);
        // Item 9 keeps its id across the reload and item 10 is not item 0 again, so the second
        // page is appended after the first, not swapped in or repeated.
        assertEquals(page.get(9).getId(), all.get(9).getId());
        assertFalse(page.get(0).getId() == all.get(10).getId());

        AppRun.click(list.getAdapter().getView(1, null, list).findViewById(R.id.item_body));
        Intent detail = AppRun.next();
        assertEquals(all.get(1).getId(), detail.getIntExtra(IlikeActivity.ID, 0));
        // Opening from this list tags the detail with from=list, the same extra the detail helper
        // sets.
        assertEquals("list", detail.getStringExtra("from"));
    }


    /** The product detail as the library's row opens it. */
    static ProductWebDetailActivity_ detail(int pid) {
        // Built like the intent the library's row starts: the product id under IlikeActivity.ID
        // and from=list.
        Intent intent = new Intent(AppRun.app(), ProductWebDetailActivity_.class);
        intent.putExtra(IlikeActivity.ID, pid);
        intent.putExtra("from", "list");
        ProductWebDetailActivity_ detail = AppRun.launch(ProductWebDetailActivity_.class, intent);
        // Both bottom buttons start disabled and become enabled once the product detail has
        // loaded; an unknown product leaves them disabled, so this wait would not end for one.
        AppRun.waitUntil("the product detail", () -> detail.findViewById(R.id.rl_use).isEnabled()
                && detail.findViewById(R.id.tv_add_post).isEnabled());
        return detail;
    }

    /** The page's bridge call: "pid/tid/x/fid/functionTitle/isTryout/currentTryout/uid/buyoutId/dataType/action". */
    static void bridge(ProductWebDetailActivity_ detail, String fields, String action) {
        // setTestResult takes one slash-joined string: the ten fields, then the action, eleven
        // parts in the order given above; 100 ms of settling lets the screen start whatever the
        // action opens.
        detail.setTestResult(fields + "/" + action);
        AppRun.settle(100);
    }

    /**
     * In bridge order: pid 101, tid 1101, x 0, fid 4003, title 美白, isTryout 0, currentTryout true,
     * uid 2, buyoutId 3, dataType teMai; productFunction uses fid 4003, userDetails uid 2, and
     * buyProduct buyoutId 3 with teMai.
     */
    static final String FIELDS = "101/1101/0/4003/美白/0/true/2/3/teMai";

    static String lastUrl(android.webkit.WebView web) {
        // The shadow records each URL given to the WebView, javascript: URLs included, so a script
        // call the screen makes can be read back as the last loaded URL.
        return shadowOf(web).getLastLoadedUrl();
    }

    /** The detail page's URL, and the page's bridge actions opening the screens they name. */
    @Test
    public void productDetailAndItsPageActions() {
        SplashActivity_new_ guide = start();
        AppRun.login("13800000001", "123456");
        // The stored user token is read after login, since the detail URL is expected to carry it.
        String token = com.cyrerex.MeiFu.frame.utils.SharedPreferencesUtil.openUserFile(AppRun.app()).getStringFromPrefs("userToken", "");
        // skin home, 洁面, the first product of the list
        MainPageActivity_ main = mainPage(guide);
        android.widget.GridView grid = skinHeader(main).findViewById(R.id.gridView);
        AppRun.click(grid.getAdapter().getView(0, null, grid).findViewById(R.id.item_body));
        ProductLibraryListActivity_ library = library(AppRun.next());
        AppRun.click(AppRun.row((ListView) library.findViewById(R.id.JazzlistView), 0).findViewById(R.id.item_body));
        Intent shown = AppRun.next();
        // The first product of the 洁面 list is 101, the id the library's row passes on.
        assertEquals(101, shown.getIntExtra(IlikeActivity.ID, 0));
        ProductWebDetailActivity_ detail = AppRun.launch(ProductWebDetailActivity_.class, shown);
        AppRun.waitUntil("the product detail", () -> detail.findViewById(R.id.rl_use).isEnabled()
                && detail.findViewById(R.id.tv_add_post).isEnabled());
        String endPoint = AppRun.app().getString(R.string.webPageEndPoint);
        // The expected URL is the end point, cpxqt with id 101, source=app, the token and skin
        // DRNT, the skin of this account.
        assertEquals(endPoint + "cpxqt/?id=101&source=app&token=" + token + "&skin=DRNT", lastUrl(detail.webView));

        bridge(detail, FIELDS, "productAnalyse");
        Intent open = AppRun.next();
        assertEquals(com.cyrerex.MeiFu.frame.activitys.WebViewActivity_.class.getName(), open.getComponent().getClassName());
        // productAnalyse opens a plain web screen on the analysis page of the same id.
        assertEquals(endPoint + "cpmfjdpf/index.html?id=101&source=app", open.getStringExtra(com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity.URL));

        bridge(detail, FIELDS, "applicableCrowd");
        assertEquals(endPoint + "cpbsyrqf/index.html?id=101&source=app", AppRun.next().getStringExtra(com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity.URL));

        bridge(detail, FIELDS, "productLableRedirect");
        assertEquals(endPoint + "cpbql/index.html", AppRun.next().getStringExtra(com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity.URL));

        bridge(detail, FIELDS, "productFunction");
        open = AppRun.next();
        assertEquals(com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductFunctionActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals(endPoint + "cpgxcff/?id=101&fid=4003&source=app", open.getStringExtra(com.cyrerex.MeiFu.frame.activitys.AbsWebViewActivity.URL));
        // the effect page lists the effect's ingredients; one of them opens its detail
        com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductFunctionActivity_ function = AppRun.launch(
                com.cyrerex.MeiFu.frame.activitys.productActivitys.ProductFunctionActivity_.class, open);
        assertEquals("美白", title(function));
        // The effect page's own bridge takes id/action: 17 with elementDetail opens ingredient
        // 17's detail, with eid passed as a string.
        function.setTestResult("17/elementDetail");
        AppRun.settle(100);
        open = AppRun.next();
        assertEquals(com.cyrerex.MeiFu.frame.activitys.strategyActivitys.CompositionDetailActivty_.class.getName(), open.getComponent().getClassName());
        assertEquals("17", open.getStringExtra("eid"));

        bridge(detail, FIELDS, "userDetails");
        open = AppRun.next();
        assertEquals(com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserDetailActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals(2, open.getIntExtra(IlikeActivity.ID, 0));

        bridge(detail, FIELDS, "buyProduct");
        open = AppRun.next();
        assertEquals(com.cyrerex.MeiFu.frame.activitys.productActivitys.OrderComfirmActivity_.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra(IlikeActivity.ID, 0));
        assertEquals("teMai", open.getStringExtra("dataType"));

        // asking for a write-up is kept: a second request is refused and the page is told so
        bridge(detail, FIELDS, "requestProductDescription");
        // The answer reaches the page as a javascript call with true, and with false on the
        // repeat; each wait polls the WebView's last loaded URL.
        AppRun.waitUntil("the request", () -> "javascript:requestDescriptionResult(true)".equals(lastUrl(detail.webView)));
        assertEquals("申请成功", AppRun.toast());
        bridge(detail, FIELDS, "requestProductDescription");
        AppRun.waitUntil("the refusal", () -> "javascript:requestDescriptionResult(false)".equals(lastUrl(detail.webView)));
        assertEquals("已经申请过解读了", AppRun.toast());
        // Neither request starts a screen; the answers go only to the page and the toast.
        assertEquals(null, shadowOf(AppRun.app()).getNextStartedActivity());

        // a skin match costs 500 of the fund: 800 allows one, the 300 left does not
        bridge(detail, FIELDS, "applySkinMatch");
        AppRun.waitUntil("the apply dialog", () -> org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.cyrerex.MeiFu.frame.widget.dialogs.ApplyDialog);
        android.app.Dialog apply = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The apply dialog's make_sure button confirms; success calls Unmatch() on the page and
        // shows a toast.
        AppRun.click(apply.findViewById(R.id.make_sure));
        AppRun.waitUntil("the skin match", () -> "javascript:Unmatch()".equals(lastUrl(detail.webView)));
        assertEquals("申请成功", AppRun.toast());
        bridge(detail, FIELDS, "applySkinMatch");
        AppRun.waitUntil("the fund check", () -> "基金不足".equals(AppRun.toast()));
        // The second try stops at the fund check with a toast, and the latest dialog is not
        // showing.
        assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
    }

    /** The bridge answers only pages of the web end point; actions behind login ask to log in. */
    @Test
    public void bridgeChecksThePageHostAndLogin() {
        start();
        ProductWebDetailActivity_ detail = detail(101);
        // As a guest the token parameter is empty, so the URL ends with token=.
        String url = lastUrl(detail.webView);
        assertTrue(url, url.endsWith("cpxqt/?id=101&source=app&token="));

        // Each of these actions needs login: it shows the login dialog and starts nothing, and the
        // dialog is dismissed so the next round's check sees only its own.
        for (String action : new String[]{"requestProductDescription", "buyProduct", "productComment"}) {
            bridge(detail, FIELDS, action);
            assertTrue(action, org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.cyrerex.MeiFu.frame.widget.dialogs.TipLoginDialog);
            assertEquals(action, null, shadowOf(AppRun.app()).getNextStartedActivity());
            org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        }
        // Started intents left from earlier steps are cleared, so the null check below sees only
        // what the foreign page's call starts.
        shadowOf(AppRun.app()).clearNextStartedActivities();

        // Reporting a page start on a host other than the end point makes the bridge ignore calls;
        // reporting the detail URL again lets the same call start a screen.
        shadowOf(detail.webView).getWebViewClient().onPageStarted(detail.webView, "http://other-host.example/cpxqt/", null);
        bridge(detail, FIELDS, "productAnalyse");
        assertEquals(null, shadowOf(AppRun.app()).getNextStartedActivity());
        shadowOf(detail.webView).getWebViewClient().onPageStarted(detail.webView, url, null);
        bridge(detail, FIELDS, "productAnalyse");
        assertNotNull(shadowOf(AppRun.app()).getNextStartedActivity());
    }

    /** A product the server does not know shows the server's message. */
    @Test
    public void unknownProductShowsTheServerMessage() {
        start();
        Intent intent = new Intent(AppRun.app(), ProductWebDetailActivity_.class);
        // Id 999 is unknown to the server: its message appears as a toast and both bottom buttons
        // stay disabled.
        intent.putExtra(IlikeActivity.ID, 999);
        ProductWebDetailActivity_ detail = AppRun.launch(ProductWebDetailActivity_.class, intent);
        AppRun.waitUntil("the refusal", () -> "产品不存在".equals(AppRun.toast()));
        assertFalse(detail.findViewById(R.id.rl_use).isEnabled());
        assertFalse(detail.findViewById(R.id.tv_add_post).isEnabled());

        // Signed in, the used button opens nothing while there is no detail to score.
        AppRun.login("13800000002", "123456");
        ProductWebDetailActivity_ signedIn = AppRun.launch(ProductWebDetailActivity_.class, intent);
        AppRun.waitUntil("the refusal", () -> "产品不存在".equals(AppRun.toast()));
        // The used button is clicked with no detail loaded; the null check at the end covers it
        // together with the two bridge actions.
        AppRun.click(signedIn.findViewById(R.id.rl_like));
        // The page's tryout and comment actions open nothing either.
        bridge(signedIn, FIELDS, "productTryout");
        bridge(signedIn, FIELDS, "productComment");
        assertNull(shadowOf(AppRun.app()).getNextStartedActivity());
    }


    static boolean saved(ProductWebDetailActivity_ detail) {
        // A null background means not saved; otherwise the heart counts as saved only when its
        // background was created from like_select.
        android.graphics.drawable.Drawable heart = ((android.widget.ImageView) detail.findViewById(R.id.iv_like)).getBackground();
        return heart != null && shadowOf(heart).getCreatedFromResId() == R.drawable.like_select;
    }

    /** The heart saves the product, a later detail shows it saved; a second tap unsaves it. */
    @Test
    public void saveAndUnsaveAProduct() {
        start();
        ProductWebDetailActivity_ guest = detail(102);
        // As a guest the heart asks for login and stays unsaved.
        AppRun.click(guest.findViewById(R.id.rl_use));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.cyrerex.MeiFu.frame.widget.dialogs.TipLoginDialog);
        assertFalse(saved(guest));

        AppRun.login("13800000002", "123456");
        ProductWebDetailActivity_ detail = detail(102);
        assertFalse(saved(detail));
        AppRun.click(detail.findViewById(R.id.rl_use));
        // The heart turns as soon as it is clicked; after 1500 ms a fresh detail of 102 reads the
        // saved state back from the server.
        assertTrue(saved(detail));
        AppRun.settle(1500);
        assertTrue(saved(detail(102)));

        // A second tap on the same screen unsaves, checked the same way on the screen and then on
        // a fresh detail.
        AppRun.click(detail.findViewById(R.id.rl_use));
        assertFalse(saved(detail));
        AppRun.settle(1500);
        assertFalse(saved(detail(102)));

        // With the server gone the save fails, and the heart turns back.
        run.server.stop();
        AppRun.click(detail.findViewById(R.id.rl_use));
        // The heart still turns at once; once the failed request comes back the screen puts it
        // back, so the wait polls until it shows unsaved.
        assertTrue(saved(detail));
        AppRun.waitUntil("the heart to turn back", () -> !saved(detail));
    }


    /** Ingredients of a product, an ingredient's page, its products, and back to a product. */
    @Test
    public void ingredientsOfAProductAndAnIngredientsDetail() {
        start();
        ProductWebDetailActivity_ detail = detail(112);
        String endPoint = AppRun.app().getString(R.string.webPageEndPoint);
        // Of these fields only pid 112 matters to productSafetyLevel, which opens the ingredient
        // list for id 112.
        bridge(detail, "112/0/0/0/x/0/false/0/0/t", "productSafetyLevel");
        Intent open = AppRun.next();
        assertEquals(CompositionListActivty_.class.getName(), open.getComponent().getClassName());
        assertEquals(endPoint + "cpcflbq/index.html?id=112&source=app", open.getStringExtra(AbsWebViewActivity.URL));
        CompositionListActivty_ ingredients = AppRun.launch(CompositionListActivty_.class, open);
        assertEquals(AppRun.app().getString(R.string.product_detail), title(ingredients));
        android.webkit.WebView web = ingredients.findViewById(R.id.webView);
        // The list screen loads the URL from its intent into its WebView.
        assertEquals(endPoint + "cpcflbq/index.html?id=112&source=app", lastUrl(web));

        // the page reports the tapped ingredient (Salicylic Acid, 10)
        ingredients.setTestResult("10/elementDetail");
        AppRun.settle(100);
        open = AppRun.next();
        assertEquals(CompositionDetailActivty_.class.getName(), open.getComponent().getClassName());
        // The detail URL carries eid 10, source=app and skin ----.
        assertEquals(endPoint + "cpcfxqq/?eid=10&source=app&skin=----", open.getStringExtra(AbsWebViewActivity.URL));
        CompositionDetailActivty_ ingredient = AppRun.launch(CompositionDetailActivty_.class, open);
        assertEquals(AppRun.app().getString(R.string.component_detail), title(ingredient));

        // its products: the library on that ingredient
        ingredient.setTestResult("10/productList");
        AppRun.settle(100);
        open = AppRun.next();
        assertEquals(ProductLibraryListActivity_.class.getName(), open.getComponent().getClassName());
        // productList on ingredient 10 opens the library with eid 10 as a string; its products
        // include 112, 128, 144, 160 and 176, and not 101.
        assertEquals("10", open.getStringExtra("eid"));
        ProductLibraryListActivity_ library = library(open);
        List<Integer> ids = new ArrayList<>();
        for (ProductLibrary p : shown(library)) {
            ids.add(p.getId());
        }
        assertTrue(ids.toString(), ids.containsAll(java.util.Arrays.asList(112, 128, 144, 160, 176)));
        assertFalse(ids.toString(), ids.contains(101));

        // one product of the page
        ingredient.setTestResult("128/productDetail");
        AppRun.settle(100);
        open = AppRun.next();
        assertEquals(ProductWebDetailActivity_.class.getName(), open.getComponent().getClassName());
        // productDetail opens the product detail for the id given, 128.
        assertEquals(128, open.getIntExtra(IlikeActivity.ID, 0));
    }


    static UsedScore_ reviews(Intent intent) {
        UsedScore_ reviews = AppRun.launch(UsedScore_.class, intent);
        ListView list = reviews.findViewById(R.id.listView);
        // The wait ends only once the list has items, so this helper only suits screens with at
        // least one review on first load.
        AppRun.waitUntil("the reviews", () -> !AppRun.items(list).isEmpty());
        return reviews;
    }

    static List<String> reviewTexts(UsedScore_ reviews) {
        ListView list = reviews.findViewById(R.id.listView);
        List<String> out = new ArrayList<>();
        for (View row : rows(list)) {
            // Texts come from the rendered rows' tv_content, not from the items, so the checks
            // cover what each row shows.
            out.add(((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        }
        return out;
    }

    /** The detail's "all reviews" opens the reviews; one marked helpful stays marked. */
    @Test
    public void afterUseReviewsAndMarkingOneHelpful() {
        start();
        AppRun.login("13800000002", "123456");
        ProductWebDetailActivity_ detail = detail(103);
        bridge(detail, "103/0/0/0/x/0/false/0/0/t", "viewAllComment");
        Intent open = AppRun.next();
        assertEquals(UsedScore_.class.getName(), open.getComponent().getClassName());
        // The product id travels as the PID extra.
        assertEquals(103, open.getIntExtra("PID", 0));
        UsedScore_ reviews = reviews(open);
        assertEquals("用后点评", title(reviews));
        assertEquals(java.util.Arrays.asList("保湿不错", "温和不刺激"), reviewTexts(reviews));
        ListView list = reviews.findViewById(R.id.listView);
        // Row 1 is the second review, which has 2 helpful marks before the click.
        View row = rows(list).get(1);
        TextView yes = row.findViewById(R.id.tv_yes);
        assertEquals("有用 2", yes.getText().toString());
        // 10 of 10: five full stars
        assertEquals(R.drawable.user_score1, shadowOf(row.findViewById(R.id.iv5).getBackground()).getCreatedFromResId());

        // The count rises as soon as the yes label is clicked; after 1000 ms a fresh screen reads
        // 3 and the marked background back from the server.
        AppRun.click(yes);
        assertEquals("有用 3", yes.getText().toString());
        AppRun.settle(1000);

        UsedScore_ again = reviews(open);
        View marked = rows((ListView) again.findViewById(R.id.listView)).get(1);
        assertEquals("有用 3", ((TextView) marked.findViewById(R.id.tv_yes)).getText().toString());
        assertEquals(R.drawable.shape_big_button, shadowOf(marked.findViewById(R.id.tv_yes).getBackground()).getCreatedFromResId());

        // a second tap takes the mark back
        TextView yesAgain = marked.findViewById(R.id.tv_yes);
        // A second tap on the fresh screen takes the count back to 2, and a third read confirms
        // it.
        AppRun.click(yesAgain);
        assertEquals("有用 2", yesAgain.getText().toString());
        AppRun.settle(1000);
        View unmarked = rows((ListView) reviews(open).findViewById(R.id.listView)).get(1);
        assertEquals("有用 2", ((TextView) unmarked.findViewById(R.id.tv_yes)).getText().toString());
    }

    /** The header filters (good reviews, same skin), and marking needs login. */
    @Test
    public void filtersAndMarkingNeedsLogin() {
        start();
        Intent open = new Intent(AppRun.app(), UsedScore_.class);
        open.putExtra("PID", 103);
        UsedScore_ reviews = reviews(open);
        ListView list = reviews.findViewById(R.id.listView);
        View head = list.getAdapter().getView(0, null, list);
        // tv3 in the header filters to good reviews, which leaves one review.
        AppRun.click(head.findViewById(R.id.tv3));
        AppRun.waitUntil("the good reviews", () -> reviewTexts(reviews).size() == 1);
        assertEquals("温和不刺激", reviewTexts(reviews).get(0));

        // As a guest, marking a review opens the login dialog instead.
        AppRun.click(rows(list).get(0).findViewById(R.id.tv_yes));
        AppRun.settle(100);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.cyrerex.MeiFu.frame.widget.dialogs.TipLoginDialog);

        // same skin as a guest without a skin: nobody's reviews
        AppRun.click(head.findViewById(R.id.tv2));
        // The wait ends on an empty list, which here means the filter returned no reviews.
        AppRun.waitUntil("the same-skin reviews", () -> AppRun.items(list).isEmpty());
    }


    /** "I used it" rates the product; the detail and the reviews show the rating later. */
    @Test
    public void rateAProductIHaveUsed() {
        start();
        AppRun.login("13800000002", "123456");
        ProductWebDetailActivity_ detail = detail(103);
        android.widget.ImageView used = detail.findViewById(R.id.iv_use);
        // No background on iv_use means this user has not rated the product yet.
        assertEquals(null, used.getBackground());
        AppRun.click(detail.findViewById(R.id.rl_like));
        Intent open = AppRun.next();
        assertEquals(ProductScore_.class.getName(), open.getComponent().getClassName());
        assertEquals(103, open.getIntExtra("PID", -1));
        // The default of -1 makes the check prove STAR is sent as 0 when no earlier rating exists.
        assertEquals(0, open.getIntExtra("STAR", -1));
        ProductScore_ score = AppRun.launch(ProductScore_.class, open);
        assertEquals("我用过", title(score));

        // no stars: refused on the spot
        AppRun.click(actionBarRight(score));
        AppRun.settle(100);
        assertEquals("请先评分", AppRun.toast());

        ((android.widget.RatingBar) score.findViewById(R.id.ratingBar)).setRating(4.5f);
        ((EditText) score.findViewById(R.id.comment_content)).setText("吸收很快，不油腻");
        // The stars are set by hand on the rating bar together with the text, then the right
        // button sends them.
        AppRun.click(actionBarRight(score));
        AppRun.waitUntil("the rating", score::isFinishing);
        // Result code 1, not RESULT_OK, is the result the detail acts on; it is handed back by
        // hand with the same code.
        assertEquals(1, shadowOf(score).getResultCode());
        Intent result = shadowOf(score).getResultIntent();
        // 4.5 stars come back as 9, twice the stars; a later detail passes 9 back as STAR, and the
        // score screen shows 4.5 again.
        assertEquals(9, result.getIntExtra("TAG", 0));
        shadowOf(detail).receiveResult(open, 1, result);
        assertEquals(R.drawable.use_select, shadowOf(used.getBackground()).getCreatedFromResId());

        // a later detail knows the rating, and opens the rating with it
        ProductWebDetailActivity_ later = detail(103);
        assertEquals(R.drawable.use_select, shadowOf(((android.widget.ImageView) later.findViewById(R.id.iv_use)).getBackground()).getCreatedFromResId());
        AppRun.click(later.findViewById(R.id.rl_like));
        open = AppRun.next();
        assertEquals(9, open.getIntExtra("STAR", 0));
        assertEquals("吸收很快，不油腻", open.getStringExtra("TEXT"));
        ProductScore_ again = AppRun.launch(ProductScore_.class, open);
        assertEquals(4.5f, ((android.widget.RatingBar) again.findViewById(R.id.ratingBar)).getRating(), 0.01);

        // and the review is among the product's reviews, with four full stars
        Intent all = new Intent(AppRun.app(), UsedScore_.class);
        all.putExtra("PID", 103);
        UsedScore_ reviews = reviews(all);
        assertEquals("吸收很快，不油腻", reviewTexts(reviews).get(0));
        View row = rows((ListView) reviews.findViewById(R.id.listView)).get(0);
        // A score of 9 renders four full stars: user_score1 on the fourth and user_score2 on the
        // fifth.
        assertEquals(R.drawable.user_score1, shadowOf(row.findViewById(R.id.iv4).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.user_score2, shadowOf(row.findViewById(R.id.iv5).getBackground()).getCreatedFromResId());
    }

    /** Rating needs login. */
    @Test
    public void ratingNeedsLogin() {
        start();
        ProductWebDetailActivity_ detail = detail(103);
        // As a guest, the used button shows the login dialog and starts no screen.
        AppRun.click(detail.findViewById(R.id.rl_like));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.cyrerex.MeiFu.frame.widget.dialogs.TipLoginDialog);
        assertEquals(null, shadowOf(AppRun.app()).getNextStartedActivity());
    }


    static DiscussProduct_ discussion(Intent intent) {
        DiscussProduct_ discuss = AppRun.launch(DiscussProduct_.class, intent);
        ListView list = discuss.findViewById(R.id.listView);
        // The wait ends on items or on the tv_no_attention hint, so an empty discussion also ends
        // it; the rows are then rendered once.
        AppRun.waitUntil("the discussion", () -> !AppRun.items(list).isEmpty()
                || discuss.findViewById(R.id.tv_no_attention).getVisibility() == View.VISIBLE);
        rows(list);
        return discuss;
    }

    static List<String> posts(DiscussProduct_ discuss) {
        List<String> out = new ArrayList<>();
        for (Object item : AppRun.items((ListView) discuss.findViewById(R.id.listView))) {
            // Items are cast to CommunityTypeItem and reduced to their content, in list order.
            out.add(((com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityTypeItem) item).getContent());
        }
        return out;
    }

    /** The detail's discussion lists posts tagged with the product; a like and a new post stay. */
    @Test
    public void discussAProduct() {
        start();
        AppRun.login("13800000001", "123456");
        ProductWebDetailActivity_ detail = detail(102);
        // productComment opens the discussion with id 100102 and the product's name as TITLE, the
        // name that becomes the screen's title.
        bridge(detail, "102/0/0/0/x/0/false/0/0/t", "productComment");
        Intent open = AppRun.next();
        assertEquals(DiscussProduct_.class.getName(), open.getComponent().getClassName());
        assertEquals(100102, open.getIntExtra(IlikeActivity.ID, 0));
        assertEquals("雅漾净透洁面泡沫", open.getStringExtra("TITLE"));
        DiscussProduct_ discuss = discussion(open);
        assertEquals("雅漾净透洁面泡沫", title(discuss));
        ListView list = discuss.findViewById(R.id.listView);
        List<com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityTypeItem> before = AppRun.items(list);
        assertFalse(before.isEmpty());

        // like the first post
        View row = AppRun.row(list, 0);
        // The expected count depends on the state before the click: a liked post loses one, an
        // unliked one gains one, so 5 likes unliked shows 6.
        int likes = before.get(0).getLikedCount();
        boolean liked = before.get(0).isLiked();
        AppRun.click(row.findViewById(R.id.iv_like_right));
        assertEquals(String.valueOf(liked ? likes - 1 : likes + 1), ((TextView) row.findViewById(R.id.tv_community_collect_num)).getText().toString());
        // After 800 ms a fresh discussion reads the toggled state and the new count back from the
        // server.
        AppRun.settle(800);
        List<com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityTypeItem> reread = AppRun.items((ListView) discussion(open).findViewById(R.id.listView));
        com.cyrerex.MeiFu.frame.entity.partcommunity.CommunityTypeItem later = reread.get(0);
        assertEquals(!liked, later.isLiked());
        assertEquals(liked ? likes - 1 : likes + 1, later.getLikedCount());

        // a new post from the discussion
        AppRun.click(discuss.findViewById(R.id.tv_add_post));
        Intent write = AppRun.next();
        assertEquals(com.cyrerex.MeiFu.frame.activitys.communityactivitys.AddPostActivity_.class.getName(), write.getComponent().getClassName());
        // The post is tied to the discussion by cmcid 100102 and type product.
        assertEquals(100102, write.getIntExtra("cmcid", 0));
        assertEquals("product", write.getStringExtra("type"));
        com.cyrerex.MeiFu.frame.activitys.communityactivitys.AddPostActivity_ post = AppRun.launch(
                com.cyrerex.MeiFu.frame.activitys.communityactivitys.AddPostActivity_.class, write);
        ((EditText) post.findViewById(R.id.et_add_post)).setText("用了两周，泡沫很细腻");
        AppRun.click(actionBarRight(post));
        AppRun.waitUntil("the post", post::isFinishing);
        // The post screen's result is handed back by hand; the new post then heads the list on
        // this screen and on a fresh read.
        shadowOf(discuss).receiveResult(write, shadowOf(post).getResultCode(), shadowOf(post).getResultIntent());
        assertEquals("用了两周，泡沫很细腻", posts(discuss).get(0));
        assertEquals("用了两周，泡沫很细腻", posts(discussion(open)).get(0));
    }

    /** Liking and posting in the discussion need login. */
    @Test
    public void discussionActionsNeedLogin() {
        start();
        Intent open = new Intent(AppRun.app(), DiscussProduct_.class);
        open.putExtra(IlikeActivity.ID, 100102);
        open.putExtra("TITLE", "雅漾净透洁面泡沫");
        DiscussProduct_ discuss = discussion(open);
        // Liking as a guest shows the login dialog; after it is dismissed, a showing dialog after
        // the post click means a new one was shown.
        AppRun.click(AppRun.row((ListView) discuss.findViewById(R.id.listView), 0).findViewById(R.id.iv_like_right));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.cyrerex.MeiFu.frame.widget.dialogs.TipLoginDialog);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        AppRun.click(discuss.findViewById(R.id.tv_add_post));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // Neither click starts a screen.
        assertEquals(null, shadowOf(AppRun.app()).getNextStartedActivity());
    }


    /** Picks an entry of the comment's option list (copy, reply, report / delete). */
    static void pick(String entry) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof com.cyrerex.MeiFu.frame.widget.dialogs.PopListDialog);
        ListView options = dialog.findViewById(android.R.id.list);
        // Options are rendered through the dialog's adapter and matched on any text view with
        // exactly the entry's text; the whole option view is clicked, and a missing entry fails.
        for (int k = 0; k < options.getAdapter().getCount(); k++) {
            View option = options.getAdapter().getView(k, null, options);
            if (withText(option, entry) != null) {
                AppRun.click(option);
                return;
            }
        }
        throw new AssertionError("no option " + entry);
    }

    static CommentProductActivity_ comments(Intent intent) {
        CommentProductActivity_ comments = AppRun.launch(CommentProductActivity_.class, intent);
        ListView list = comments.findViewById(android.R.id.list);
        // The wait ends once the list has at least one comment.
        AppRun.waitUntil("the comments", () -> !AppRun.items(list).isEmpty());
        return comments;
    }

    static List<String> commentTexts(CommentProductActivity_ comments) {
        List<String> out = new ArrayList<>();
        // Items are cast to BasicComment and reduced to their content, in list order, with the
        // newest first as the tests show.
        for (Object c : AppRun.items((ListView) comments.findViewById(android.R.id.list))) {
            out.add(((com.cyrerex.MeiFu.frame.entity.partRead.BasicComment) c).getContent());
        }
        return out;
    }

    /** A reply in the message centre opens the product's comments; reply, report, delete. */
    @Test
    public void readAndReplyToCommentsOnAProduct() {
        start();
        AppRun.login("13800000001", "123456");
        com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserMessgeActivity_ messages = AppRun.launch(
                com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserMessgeActivity_.class,
                new Intent(AppRun.app(), com.cyrerex.MeiFu.frame.activitys.userHomeActivitys.UserMessgeActivity_.class));
        ListView inbox = messages.findViewById(android.R.id.list);
        AppRun.waitUntil("the messages", () -> !AppRun.items(inbox).isEmpty());
        View reply = null;
        // The loop keeps the last row showing 同感, not the first.
        for (View row : rows(inbox)) {
            if (withText(row, "同感") != null) {
                reply = row;
            }
        }
        assertNotNull(reply);
        AppRun.click(reply);
        Intent open = AppRun.next();
        assertEquals(CommentProductActivity_.class.getName(), open.getComponent().getClassName());

        CommentProductActivity_ comments = comments(open);
        assertEquals("倩碧修护保湿乳", ((TextView) comments.findViewById(R.id.thumbnail_title)).getText().toString());
        assertEquals(java.util.Arrays.asList("同感", "用了一个月，效果不错"), commentTexts(comments));
        EditText input = comments.findViewById(R.id.comment_area);
        // Opened from a reply, the input starts with @, the replier's nick and a space, so append
        // keeps that prefix in front of the text.
        assertEquals("@成分党阿杰 ", input.getText().toString());
        input.append("谢谢，一起加油");
        AppRun.click(comments.findViewById(R.id.sent_button));
        // The sent reply heads the list at 3 comments, and the input is cleared after sending.
        AppRun.waitUntil("the reply", () -> commentTexts(comments).size() == 3);
        assertEquals("谢谢，一起加油", commentTexts(comments).get(0));
        assertEquals("", input.getText().toString());

        // the reply is there on a later read, as a reply to 成分党阿杰
        CommentProductActivity_ later = comments(open);
        assertEquals("谢谢，一起加油", commentTexts(later).get(0));
        com.cyrerex.MeiFu.frame.entity.partRead.BasicComment mine = (com.cyrerex.MeiFu.frame.entity.partRead.BasicComment) AppRun.items((ListView) later.findViewById(android.R.id.list)).get(0);
        // getOnick holds the nick of the comment replied to.
        assertEquals("成分党阿杰", mine.getOnick());

        // report someone else's comment
        ListView list = later.findViewById(android.R.id.list);
        // performItemClick on a row opens the option dialog: row 1 is someone else's comment and
        // offers report, row 0 is the reply just sent and offers delete.
        list.performItemClick(AppRun.row(list, 1), 1, 0);
        pick(AppRun.app().getString(R.string.post_report));
        AppRun.waitUntil("the report", () -> AppRun.app().getString(R.string.report_tip).equals(AppRun.toast()));

        // delete my own
        list.performItemClick(AppRun.row(list, 0), 0, 0);
        pick(AppRun.app().getString(R.string.post_delete));
        AppRun.waitUntil("the deletion", () -> commentTexts(later).size() == 2);
        // A fresh read shows the same two comments as before the reply.
        assertEquals(java.util.Arrays.asList("同感", "用了一个月，效果不错"), commentTexts(comments(open)));
    }

    /** A blank comment is not sent; replying to a comment that is gone shows the server's refusal. */
    @Test
    public void blankAndStaleRepliesAreRefused() {
        start();
        AppRun.login("13800000001", "123456");
        // The message is built by hand as if opened from the message centre; its target id 9999 is
        // one the server does not know.
        com.cyrerex.MeiFu.frame.entity.partUser.MessageObject message = new com.cyrerex.MeiFu.frame.entity.partUser.MessageObject();
        message.setObjectId(104);
        message.setObjectTitle("倩碧修护保湿乳");
        message.setObjectImage("");
        message.setTargetId(9999);
        message.setTargetName("成分党阿杰");
        message.setAction("productCommentReply");
        Intent open = new Intent(AppRun.app(), CommentProductActivity_.class);
        Bundle bundle = new Bundle();
        bundle.putString(IlikeActivity.FROM, "from_message");
        bundle.putInt(IlikeActivity.ID, 104);
        bundle.putSerializable("data", message);
        open.putExtras(bundle);
        CommentProductActivity_ comments = comments(open);
        EditText input = comments.findViewById(R.id.comment_area);
        input.append("还在吗");
        AppRun.click(comments.findViewById(R.id.sent_button));
        AppRun.waitUntil("the refusal", () -> "回复的评论不存在".equals(AppRun.toast()));
        // The refused reply is not added, so the list still holds 2 comments.
        assertEquals(2, commentTexts(comments).size());

        // without a reply target, a blank comment is not sent
        input.setTag(null);
        input.setText("   ");
        AppRun.click(comments.findViewById(R.id.sent_button));
        AppRun.settle(500);
        // The count is taken on a fresh read, so a blank comment that reached the server would
        // show up here.
        assertEquals(2, commentTexts(comments(open)).size());
    }


    static ProductTryoutListDetailActivity_ tryout(Intent intent) {
        ProductTryoutListDetailActivity_ tryout = AppRun.launch(ProductTryoutListDetailActivity_.class, intent);
        // Robolectric's WebView does not run the page, so the client's onPageFinished is called by
        // hand with the URL the screen loaded.
        android.webkit.WebView web = tryout.findViewById(R.id.webContent);
        // the page loads: the apply button becomes usable
        shadowOf(web).getWebViewClient().onPageFinished(web, lastUrl(web));
        assertTrue(tryout.findViewById(R.id.tv_try_out).isEnabled());
        return tryout;
    }

    /** Shares through the share sheet's WeChat Moments button (the share stand-in reports it done). */
    static void shareToMoments() {
        // Fails unless the latest dialog is the share sheet; the helper's whole action is the
        // click on its moments button.
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof com.cyrerex.MeiFu.frame.widget.dialogs.BaseSocialShareDialog);
        AppRun.click(sheet.findViewById(R.id.lin_weixin_circle_share));
    }

    /** Apply for a free trial by sharing it, give the address, then change it. */
    @Test
    public void applyForAFreeTrial() {
        start();
        AppRun.login("13800000002", "123456");
        ProductWebDetailActivity_ detail = detail(103);
        // productTryout with tid 1101 opens the trial screen for that trial.
        bridge(detail, "103/1101/0/0/x/0/true/0/0/t", "productTryout");
        Intent open = AppRun.next();
        assertEquals(ProductTryoutListDetailActivity_.class.getName(), open.getComponent().getClassName());
        ProductTryoutListDetailActivity_ tryout = tryout(open);
        // A second screen on the same intent is opened now, before applying, for the refusal at
        // the end.
        ProductTryoutListDetailActivity_ stale = tryout(open);
        assertEquals("http://www.tryout.example/cpsyxqf/?tid=1101&source=app", lastUrl((android.webkit.WebView) tryout.findViewById(R.id.webContent)));
        TextView apply = tryout.findViewById(R.id.tv_try_out);
        // Before applying, the button asks to share.
        assertEquals(AppRun.app().getString(R.string.product_try_out_share), apply.getText().toString());

        AppRun.click(apply);
        shareToMoments();
        // After the share the application is sent: the button text changes to the shared text and
        // a toast shows.
        AppRun.waitUntil("the application", () -> AppRun.app().getString(R.string.product_try_out_shared).equals(apply.getText().toString()));
        assertEquals("申请成功", AppRun.toast());

        // no address yet: the address form
        Intent form = AppRun.next();
        assertEquals(RequestProfileCollectActivity_.class.getName(), form.getComponent().getClassName());
        RequestProfileCollectActivity_ collect = AppRun.launch(RequestProfileCollectActivity_.class, form);
        // save_info stays disabled until the name, the phone number and the address are all
        // filled.
        assertFalse(collect.findViewById(R.id.save_info).isEnabled());
        ((EditText) collect.findViewById(R.id.name)).setText("李油油");
        ((EditText) collect.findViewById(R.id.phone_number)).setText("13900000002");
        ((EditText) collect.findViewById(R.id.address)).setText("北京市朝阳区建国路88号");
        assertTrue(collect.findViewById(R.id.save_info).isEnabled());
        AppRun.click(collect.findViewById(R.id.save_info));
        AppRun.waitUntil("the address", collect::isFinishing);

        // applied: the button now shows the saved address
        AppRun.click(apply);
        // With the address saved, the same button opens the result screen with the saved details.
        Intent result = AppRun.next();
        assertEquals(RequestResultActivity_.class.getName(), result.getComponent().getClassName());
        RequestResultActivity_ saved = AppRun.launch(RequestResultActivity_.class, result);
        assertEquals("李油油", ((TextView) saved.findViewById(R.id.saved_name)).getText().toString());
        assertEquals("北京市朝阳区建国路88号", ((TextView) saved.findViewById(R.id.saved_address)).getText().toString());

        AppRun.click(saved.findViewById(R.id.alter));
        Intent alter = AppRun.next();
        assertEquals(AlterRequestProfileActivity_.class.getName(), alter.getComponent().getClassName());
        AlterRequestProfileActivity_ edit = AppRun.launch(AlterRequestProfileActivity_.class, alter);
        assertEquals("13900000002", ((EditText) edit.findViewById(R.id.phone_number)).getText().toString());
        ((EditText) edit.findViewById(R.id.address)).setText("北京市海淀区中关村大街1号");
        AppRun.click(edit.findViewById(R.id.save_info));
        AppRun.waitUntil("the change", edit::isFinishing);
        // The edit screen's result is handed back by hand, and the result screen shows the changed
        // address.
        shadowOf(saved).receiveResult(alter, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("北京市海淀区中关村大街1号", ((TextView) saved.findViewById(R.id.saved_address)).getText().toString());

        // a later look reads the changed address from the server
        AppRun.click(apply);
        RequestResultActivity_ again = AppRun.launch(RequestResultActivity_.class, AppRun.next());
        assertEquals("北京市海淀区中关村大街1号", ((TextView) again.findViewById(R.id.saved_address)).getText().toString());

        // a screen opened before the application may not apply twice: the server refuses (44010)
        AppRun.click(stale.findViewById(R.id.tv_try_out));
        shareToMoments();
        // The stale screen still offers the share; after it the server refuses, and the wait polls
        // until an alert dialog is showing.
        AppRun.waitUntil("the refusal", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != null
                && org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().isShowing());
        android.app.AlertDialog refused = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你已经申请过这次试用了", shadowOf(refused).getMessage().toString());
    }

    /** A wrong phone number is refused and the form stays; applying needs login. */
    @Test
    public void addressIsCheckedAndApplyingNeedsLogin() {
        start();
        ProductWebDetailActivity_ detail = detail(103);
        bridge(detail, "103/1101/0/0/x/0/true/0/0/t", "productTryout");
        ProductTryoutListDetailActivity_ tryout = tryout(AppRun.next());
        // As a guest, applying shows the login dialog.
        AppRun.click(tryout.findViewById(R.id.tv_try_out));
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.cyrerex.MeiFu.frame.widget.dialogs.TipLoginDialog);

        AppRun.login("13800000002", "123456");
        // The form is launched directly after login; a four-digit phone number is refused by toast
        // and the form does not finish.
        RequestProfileCollectActivity_ collect = AppRun.launch(RequestProfileCollectActivity_.class,
                new Intent(AppRun.app(), RequestProfileCollectActivity_.class));
        ((EditText) collect.findViewById(R.id.name)).setText("李油油");
        ((EditText) collect.findViewById(R.id.phone_number)).setText("1234");
        ((EditText) collect.findViewById(R.id.address)).setText("北京市朝阳区建国路88号");
        AppRun.click(collect.findViewById(R.id.save_info));
        AppRun.waitUntil("the refusal", () -> "手机号格式错误".equals(AppRun.toast()));
        assertFalse(collect.isFinishing());
    }
}
