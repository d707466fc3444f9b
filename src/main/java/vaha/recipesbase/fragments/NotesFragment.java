/*
 * Editor for the note attached to one recipe. onActivityCreated reads the recipe id, database name
 * and favorite flag from the activity intent and loads the stored note into the EditText. onPause
 * writes the text back through the same provider. The fragment also supplies a tab title through
 * ITitleItem.
 */
package vaha.recipesbase.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import vaha.recipesbase.R;
import vaha.recipesbase.db.IDBProvider;
import vaha.recipesbase.models.ITitleItem;

public class NotesFragment extends BaseFragment implements ITitleItem {
    private LinearLayout _viewRoot = null;
    private EditText _edtextNote = null;

    private long mnRecipeId = -1;
    private IDBProvider mIDBProvider = null;
    private boolean mIsFavorite = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (_viewRoot == null) {
            _viewRoot = (LinearLayout) inflater.inflate(R.layout.notes_fragment, container, false);
        } else if (_viewRoot.getParent() != null) {
            ((ViewGroup) _viewRoot.getParent()).removeView(_viewRoot);
        }

        // Looked up on every call, including when the cached root is reused, so the field always
        // points into the current root.
        _edtextNote = (EditText) _viewRoot.findViewById(R.id.notes_edittext);

        return _viewRoot;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The early return leaves mIDBProvider null, which onPause checks before saving.
        if (getActivity().getIntent() == null || !getActivity().getIntent().hasExtra("RECIPE_ID"))
            return;

        Bundle extras = getActivity().getIntent().getExtras();
        String dbName = extras.containsKey("DB_NAME") ? extras.getString("DB_NAME") : "";

        mIsFavorite = extras.getInt("DB_TYPE", 0) == 1;
        // -2 is the fallback id when the extra has the wrong type.
        mnRecipeId = extras.getLong("RECIPE_ID", -2);


        mIDBProvider = getApp().getNewDBProvider(getActivity(), dbName);
        String note = mIDBProvider.getNotes(mnRecipeId, mIsFavorite);
        // An empty stored note leaves the field as it is.
        if (!note.equalsIgnoreCase("")) {
            _edtextNote.setText(note);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Writes the whole text on every pause, even if it is unchanged, so the note survives
        // leaving the screen or the app. Without RECIPE_ID there is no provider and nothing to save.
        if (mIDBProvider != null)
            mIDBProvider.saveNotes(mnRecipeId, _edtextNote.getText().toString(), mIsFavorite);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base implementation.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public String getTitle(Context context) {
        // The title comes from resources, so it follows the device language.
        return context.getString(R.string.notes);
    }
}
