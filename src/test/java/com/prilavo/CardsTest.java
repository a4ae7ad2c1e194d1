/*
 * Tests saved payment cards from the drawer screens of a worker and of a customer. Cards are
 * seeded through the app's own form POST (card) and read back from the backend's card lists, keyed
 * by "w:" plus a worker id or "u:" plus a user id. FortSdk.testResponse decides what follows Add
 * new: left null, the app opens InvalidCardActivity; set to a response map, it opens
 * ValidCardActivity. unpaid resets it after each test.
 */
package com.prilavo;

import static com.prilavo.WorkerMoneyTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.payfort.fortpaymentsdk.FortSdk;
import com.prilavo.activity.InvalidCardActivity;
import com.prilavo.activity.MainHomeActivity;
import com.prilavo.activity.ValidCardActivity;
import com.prilavo.activity.WorkerMainHomeActivity;
import com.prilavo.fragment.SavePaymentMethodFragment;
import com.prilavo.fragment.SavePaymentMethodWorkerFragment;

import org.junit.After;
import org.junit.Test;

import java.util.List;
import java.util.Map;

import backend.Store;

/** Saved cards of the worker and of the customer. */
public class CardsTest extends AppTestBase {

    @After
    public void unpaid() {
        // Without this reset, a response left by one test would send the next test's Add new down
        // the accepted path.
        FortSdk.testResponse = null;
    }

    @Test
    public void workerSetsTheDefaultCardRemovesOneAndAddsOneAfterADeclinedCheck() {
        String w = lumsumWorker("w14");
        // Seeded before the home screen opens, so the card list loads both; tok-w14a is stored
        // first.
        card("workerid", w, "tok-w14a");
        card("workerid", w, "tok-w14b");
        WorkerMainHomeActivity home = worker(w);
        drawer(home, R.id.savePaymentMethod);
        View cards = shown(home, R.id.containers, SavePaymentMethodWorkerFragment.class).getView();
        RecyclerView list = cards.findViewById(R.id.recycleCardList);
        waitFor("cards", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());

        // Row 0 is already the default, so a long press only shows a toast; row 1 asks for
        // confirmation.
        row(list, 0).findViewById(R.id.llCardMain).performLongClick();
        assertToast(app().getString(R.string.already_set_dc));
        row(list, 1).findViewById(R.id.llCardMain).performLongClick();
        assertEquals(app().getString(R.string.want_to_set_dc), dialogText());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // Boolean.TRUE.equals treats a missing or non-boolean default_card as not set yet.
        waitFor("default card", () -> Boolean.TRUE.equals(cards("w:" + w).get(1).get("default_card")));

        click(row(list, 0), R.id.ivDelete);
        assertEquals(app().getString(R.string.deleteCard), dialogText());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor("card removed", () -> list.getAdapter().getItemCount() == 1);
        // With the first card gone, tok-w14b moves to index 0.
        assertEquals("tok-w14b", cards("w:" + w).get(0).s("token_name"));

        click(cards, R.id.tvAddNew);
        // testResponse is still null here, so the check is declined: the result brings up the
        // decline dialog and the backend still holds one card.
        InvalidCardActivity declined = next(home, InvalidCardActivity.class);
        // receiveResult hands the home screen the RESULT_OK that the finished check activity would
        // return.
        shadowOf(home).receiveResult(declined.getIntent(), Activity.RESULT_OK, new Intent());
        assertEquals(app().getString(R.string.transection_decline), dialogText());
        assertEquals(1, cards("w:" + w).size());

        FortSdk.testResponse = Map.of("status", "14", "fort_id", "fort-w14", "token_name", "tok-w14c", "merchant_reference", "mr-w14c", "card_number", "512345******0008", "response_message", "Success");
        click(cards, R.id.tvAddNew);
        ValidCardActivity valid = next(home, ValidCardActivity.class);
        shadowOf(home).receiveResult(valid.getIntent(), Activity.RESULT_OK, new Intent());
        waitFor("card added", () -> cards("w:" + w).size() == 2);
        // The new card is appended after tok-w14b, hence index 1.
        assertEquals("tok-w14c", cards("w:" + w).get(1).s("token_name"));
        waitFor("list reloaded", () -> list.getAdapter().getItemCount() == 2);
    }

    @Test
    public void customerAddsACardThroughTheCheckAndRemovesIt() {
        String u = backend.seedUser("b15@user.test", "secret", "520000015", "utok-b15");
        signIn(u, "utok-b15");
        MainHomeActivity home = launch(MainHomeActivity.class);
        drawer(home, R.id.savePaymentMethod);
        View cards = shown(home, R.id.container, SavePaymentMethodFragment.class).getView();
        // tvNoData shows while the customer has no saved card.
        waitFor("no cards", () -> cards.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);

        FortSdk.testResponse = Map.of("status", "14", "fort_id", "fort-b15", "token_name", "tok-b15", "merchant_reference", "mr-b15", "card_number", "400555******0001", "response_message", "Success");
        click(cards, R.id.tvAddNew);
        ValidCardActivity valid = next(home, ValidCardActivity.class);
        shadowOf(home).receiveResult(valid.getIntent(), Activity.RESULT_OK, new Intent());
        RecyclerView list = cards.findViewById(R.id.recycleCardList);
        waitFor("card listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("tok-b15", cards("u:" + u).get(0).s("token_name"));

        click(row(list, 0), R.id.ivDelete);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor("card removed", () -> cards.findViewById(R.id.tvNoData).getVisibility() == View.VISIBLE);
        // cards gives an empty copy once the owner has no cards left.
        assertTrue(cards("u:" + u).isEmpty());
    }

    static void card(String who, String id, String token) {
        // who is the form key, workerid or userid. token_response is a JSON string built by
        // concatenation, so tokens must not hold quotes: card("workerid", w, "tok-w14a") sends
        // token_name tok-w14a and merchant_reference mr-tok-w14a.
        post("method", "addOrUpdateCardToken", who, id, "token_response", "{\"token_name\":\"" + token + "\",\"merchant_reference\":\"mr-" + token + "\",\"card_number\":\"400555******0001\"}");
    }

    static List<Store.Row> cards(String owner) {
        // Copies the list while holding the backend's monitor, so later changes do not alter what
        // the test reads; an owner with no entry gives an empty list.
        synchronized (backend) {
            return new java.util.ArrayList<>(backend.cards.getOrDefault(owner, List.of()));
        }
    }
}
