/*
 * Lets the user edit one recipe: its title, description, portions and minutes, plus ordered lists
 * of ingredients and directions. The recipe is loaded from the database provider by a "RECIPE_ID"
 * long, taken first from saved state and otherwise from the activity's intent, and fills the views
 * in onActivityCreated, after onCreateView has found them. Dialogs add or replace list items in
 * mRecipe, and per-row menus move, edit or delete them, each change rebuilding the matching
 * adapter. saveRecipe copies the text fields back and inserts the recipe when its id is -1, else
 * updates it.
 */
package vaha.recipesbase.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.jaltavio.helpers.ViewsHelper;

import java.util.ArrayList;

import vaha.recipesbase.R;
import vaha.recipesbase.Storyboard;
import vaha.recipesbase.activities.IEditActivity;
import vaha.recipesbase.db.IDBProvider;
import vaha.recipesbase.models.Direction;
import vaha.recipesbase.models.Ingredient;
import vaha.recipesbase.models.UserRecipe;

/**
 * Every edit goes into the single shared mRecipe and reaches the database only through saveRecipe.
 * The activity may also call saveRecipe once onAttach has registered this fragment with it.
 */
public class EditRecipeFragment extends BaseFragment implements View.OnClickListener, EditRecipeCallbacks {
    View mViewRoot = null;
    /**
     * The recipe being edited; an id of -1 marks one not yet stored, which saveRecipe uses to
     * choose between insert and update.
     */
    UserRecipe mRecipe = new UserRecipe();
    /**
     * Created in onAttach, so it exists before onActivityCreated loads the recipe and before any
     * save.
     */
    IDBProvider mDBProvider = null;
    IngredientsAdapter mIngredAdapter = null;

    EditText mtxtTitle = null;
    EditText mtxtDescription = null;
    EditText mtxtPortions = null;
    EditText mtxtTime = null;
    ListView mListIngredients = null;
    ListView mListDirections = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // When the host is an IEditActivity, it is handed this fragment as its callbacks object,
        // so it can ask for saveRecipe itself.
        mDBProvider = getApp().getNewDBProvider(activity, "");
        if(activity instanceof IEditActivity)
            ((IEditActivity) activity).setCallbacks(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Saved state wins over the intent extra, because onSaveInstanceState stores the id
        // assigned on the first save. When neither holds an id, mRecipe stays the fresh object
        // created with the field.
        if(savedInstanceState != null) {
            long rId = savedInstanceState.getLong("RECIPE_ID");
            mRecipe = mDBProvider.getUserRicipe(rId);
        }
        else if( getActivity().getIntent() != null &&
                getActivity().getIntent().getExtras() != null &&
                getActivity().getIntent().getExtras().containsKey("RECIPE_ID") ) {

            long rId = getActivity().getIntent().getExtras().getLong("RECIPE_ID");
            mRecipe = mDBProvider.getUserRicipe(rId);
        }

        // The EditText fields were found in onCreateView, which the framework runs before
        // onActivityCreated, so they are not null here.
        mtxtTitle.setText(mRecipe.getTitle());
        mtxtDescription.setText(mRecipe.getDescription());
        mtxtPortions.setText(mRecipe.getPortions());
        mtxtTime.setText(mRecipe.getMinutes());

        // Both adapters wrap the recipe's own lists rather than copies, so changes made through
        // mRecipe show up once an adapter is rebuilt.
        mListIngredients.setAdapter(new IngredientsAdapter(getActivity(), mRecipe.getIngredientsArray()));
        mListDirections.setAdapter(new DirectionsAdapter(getActivity(), mRecipe.getDirections()));

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mViewRoot and its EditTexts are kept after the view is destroyed, so their text can
        // still be read and saved here.
        saveRecipe();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving comes before storing the id: a new recipe only gets a real id from addRecipe, and
        // the id put in the bundle is what onActivityCreated reloads after recreation.
        saveRecipe();
        outState.putLong("RECIPE_ID", mRecipe.getId());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        // The inflated view is kept across view recreation. On reuse it is first detached from its
        // old parent, if it still has one, because a view that still has a parent cannot be added
        // to another and the framework would throw IllegalStateException.
        if(mViewRoot == null) {
            mViewRoot = inflater.inflate(R.layout.fragment_edit_recipe, container, false);
            mtxtTitle = (EditText) mViewRoot.findViewById(R.id.edit_recipe_title);
            mtxtDescription = (EditText) mViewRoot.findViewById(R.id.edit_recipe_description);
            mtxtTime = (EditText) mViewRoot.findViewById(R.id.edit_recipe_minutes);
            mtxtPortions = (EditText) mViewRoot.findViewById(R.id.edit_recipe_portions);
            mListIngredients = (ListView) mViewRoot.findViewById(R.id.edit_recipe_ingredients);
            mListDirections = (ListView) mViewRoot.findViewById(R.id.edit_recipe_directions);
            mViewRoot.findViewById(R.id.edit_recipe_add_direction).setOnClickListener(this);
            mViewRoot.findViewById(R.id.edit_recipe_add_ingredient).setOnClickListener(this);

            // On first inflation, only a recipe that is already stored (id above -1) gets its
            // title put in at once; onActivityCreated fills every field later anyway.
            if(mRecipe.getId() > -1)
                mtxtTitle.setText(mRecipe.getTitle());

        } else if (mViewRoot.getParent() != null) {
            ((ViewGroup)mViewRoot.getParent()).removeView(mViewRoot);
        }

        return mViewRoot;
    }

    @Override
    public void saveRecipe() {
        // Reads all four text fields directly, so it must not run before onCreateView has set
        // them.
        mRecipe.setTitle(mtxtTitle.getText().toString());
        mRecipe.setDescription(mtxtDescription.getText().toString());
        mRecipe.setPortions(mtxtPortions.getText().toString());
        mRecipe.setMinutes(mtxtTime.getText().toString());

        // After the first insert, the new id is written back, so later calls update the same row
        // instead of inserting duplicates.
        if(mRecipe.getId() == -1) {
            long id = mDBProvider.addRecipe(mRecipe);
            mRecipe.setId(id);
        }
        else {
            mDBProvider.updateRecipe(mRecipe);
        }
    }

    @Override
    public void onClick(View view) {
        // Both add buttons open the editor with position -1, which means append rather than
        // replace.
        if(view.getId() == R.id.edit_recipe_add_ingredient)
            showEditIngredientDlg(-1);
        else if(view.getId() == R.id.edit_recipe_add_direction)
            showEditDirectionDlg(-1);
    }

    void addIngredient(int location, Ingredient ingredient) {
        // -1 appends; any other location replaces the item there, which must be a valid index of
        // the list.
        if(location == -1)
            mRecipe.getIngredientsArray().add(ingredient);
        else
            mRecipe.getIngredientsArray().set(location, ingredient);

        updateIngredientsList();
    }

    void addDirection(int location, Direction direction) {
        // Same rule as addIngredient: -1 appends, and any other index is overwritten in place.
        if(location == -1)
            mRecipe.getDirections().add(direction);
        else
            mRecipe.getDirections().set(location, direction);

        updateDirectionsList();
    }

    /**
     * position -1 opens an empty dialog for a new ingredient; a valid index pre-fills the dialog
     * from that item, and the result replaces it.
     */
    void showEditIngredientDlg(final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        View dialogView = ((LayoutInflater)getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_edit_ingredient, null);
        final EditText txtTitle = (EditText)dialogView.findViewById(R.id.edit_ingredient_title);
        final EditText txtUnit = (EditText)dialogView.findViewById(R.id.edit_ingredient_unit);
        final EditText txtAmount = (EditText)dialogView.findViewById(R.id.edit_ingredient_amount);

        // The amount is shown as a string, and parseAmount turns it back into an int when the
        // dialog is confirmed.
        if(position > -1) {
            Ingredient ingredient = mRecipe.getIngredientsArray().get(position);
            txtTitle.setText(ingredient.getTitle());
            txtUnit.setText(ingredient.getUnit());
            txtAmount.setText(String.valueOf(ingredient.getAmount()));
        }

        alertDialogBuilder
                .setView(dialogView)
                .setPositiveButton(position > -1 ? "Сохранить" : "Добавить", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        addIngredient(position, new Ingredient(txtTitle.getText().toString(), parseAmount(txtAmount), txtUnit.getText().toString()));
                    }
                })
                .setNeutralButton(position > -1 ? "Сохранить +1" : "Добавить +1", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        addIngredient(position, new Ingredient(txtTitle.getText().toString(), parseAmount(txtAmount), txtUnit.getText().toString()));
                        showEditIngredientDlg(-1);
                    }
                })
                .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                    }
                });

        alertDialogBuilder.create().show();
    }

    /**
     * The amount as an int; empty or non-numeric text gives 0, so the ingredient is kept.
     */
    private static int parseAmount(EditText txtAmount) {
        try {
            return Integer.parseInt(txtAmount.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Follows the same plan as the ingredient dialog: -1 appends a new step, and a valid index
     * edits that step in place.
     */
    void showEditDirectionDlg(final int position) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        View dialogView = ((LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_edit_direction, null);
        final EditText txtContent = (EditText) dialogView.findViewById(R.id.edit_direction_content);
        if(position > -1)
            txtContent.setText(mRecipe.getDirections().get(position).getDescription());

        alertDialogBuilder
                .setView(dialogView)
                .setTitle(position > -1 ? "Редактирование шага №" + (position + 1) : "Новый шаг инструкции №"+(mRecipe.getDirections().size() + 1))
                .setPositiveButton(position > -1 ? "Сохранить" : "Добавить", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // The step number is worked out when the button is clicked, so a new step
                        // added to a list of 3 gets number 4.
                        addDirection(position, new Direction(position > -1 ? (position + 1) : (mRecipe.getDirections().size() + 1), txtContent.getText().toString(), null));
                    }
                })
                .setNeutralButton(position > -1 ? "Сохранить +1" : "Добавить +1", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // The list size is read before addDirection appends, so the number matches
                        // the step's place once it is added; the add dialog then reopens for the
                        // next step.
                        addDirection(position, new Direction((position > -1 ? (position + 1) : (mRecipe.getDirections().size() + 1)), txtContent.getText().toString(), null));
                        showEditDirectionDlg(-1);
                    }
                })
                .setNegativeButton("Отмена", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.dismiss();
                    }
                });

        alertDialogBuilder.create().show();
    }

    /**
     * Offers up, down, edit and delete for one ingredient row; up is left out for the first row
     * and down for the last.
     */
    public void showIngredientContextMenu(View view, final int position) {
        // item indexes in the fallback list, where up/down are left out at the list ends
        int ACTION_UP = position > 0 ? 0 : -1,
            ACTION_DOWN = (position < mRecipe.getIngredientsArray().size()-1 ? 1 : -1) + ACTION_UP;

        // Trace of the indexes. Middle row: UP 0, DOWN 1, sum 1, so EDIT 2 and DELETE 3. First of
        // several: UP -1, DOWN 0, so EDIT 1 and DELETE 2. Last of several: UP 0, DOWN -1, so EDIT
        // 1 and DELETE 2. Only row: UP -1, DOWN -2, so EDIT 0 and DELETE 1.
        int sum = ACTION_UP + ACTION_DOWN;
        int ACTION_EDIT = sum > 0 ? 2 : ACTION_UP == -1 && ACTION_DOWN == -2 ? 0 : 1,
            ACTION_DELETE = sum > 0 ? 3 : ACTION_UP == -1 && ACTION_DOWN == -2 ? 1 : 2;

        // Storyboard.isICS() picks between a PopupMenu anchored at the row's button and a plain
        // dialog list built from string resources.
        if (Storyboard.isICS()) {
            PopupMenu popup = new PopupMenu(getActivity(), view);
            popup.getMenuInflater().inflate(R.menu.actions_new_item, popup.getMenu());
            // Hiding up on the first row and down on the last keeps the moves below from using
            // index -1 or size.
            if (position == 0)
                popup.getMenu().findItem(R.id.action_new_item_up).setVisible(false);
            if (position == mRecipe.getIngredientsArray().size()-1)
                popup.getMenu().findItem(R.id.action_new_item_down).setVisible(false);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem itm) {
                    if(itm.getItemId() == R.id.action_new_item_edit)
                        showEditIngredientDlg(position);
                    else if(itm.getItemId() == R.id.action_new_item_delete) {
                        mRecipe.getIngredientsArray().remove(position);
                        updateIngredientsList();
                    } else {
                        // A move removes the item and then inserts it at position ± 1 in the
                        // shortened list. For [A,B,C], moving A down gives [B,C] and then [B,A,C];
                        // moving C up gives [A,B] and then [A,C,B].
                        Ingredient i = mRecipe.getIngredientsArray().remove(position);
                        if(itm.getItemId() == R.id.action_new_item_up)
                            mRecipe.getIngredientsArray().add(position-1, i);
                        else if (itm.getItemId() == R.id.action_new_item_down)
                            mRecipe.getIngredientsArray().add(position+1, i);

                        updateIngredientsList();
                    }

                    // Returning false leaves the click unconsumed; the list has already been
                    // rebuilt by then.
                    return false;
                }
            });
            popup.show();
        }
        else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            String actions[] = getResources().getStringArray(R.array.actions_new_item);
            // The array holds edit and delete, plus one slot for up when the row is not first and
            // one for down when it is not last, so it has 2 to 4 entries.
            String arr[] = new String[2 + (position > 0 ? 1 : 0) + (position < mRecipe.getIngredientsArray().size()-1 ? 1 : 0)];
            int idx = 0;
            if(position > 0)
                arr[idx++] = actions[0]; // up

            if(position < mRecipe.getIngredientsArray().size()-1)
                arr[idx++] = actions[1]; // down

            arr[idx++] = actions[2]; // edit
            arr[idx++] = actions[3]; // delete

            alertDialogBuilder.setItems(arr, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // which is the index of the tapped entry in arr, compared with the
                            // indexes worked out at the top of the method.
                            if (which == ACTION_EDIT)
                                showEditIngredientDlg(position);
                            else if (which == ACTION_DELETE) {
                                mRecipe.getIngredientsArray().remove(position);
                                updateIngredientsList();
                            }
                            else {
                                // Reached only for up or down, since edit and delete were handled
                                // above; the same remove-then-insert move as in the popup branch.
                                Ingredient i = mRecipe.getIngredientsArray().remove(position);
                                if (which == ACTION_UP)
                                    mRecipe.getIngredientsArray().add(position-1, i);
                                else if (which == ACTION_DOWN)
                                    mRecipe.getIngredientsArray().add(position+1, i);

                                updateIngredientsList();
                            }
                        }
                    });

            alertDialogBuilder.create().show();
        }
    }

    /**
     * Mirrors showIngredientContextMenu for directions, with the same index math and the same
     * end-of-list rules.
     */
    public void showDirectionContextMenu(View view, final int position) {
        // item indexes in the fallback list, where up/down are left out at the list ends
        int ACTION_UP = position > 0 ? 0 : -1,
                ACTION_DOWN = (position < mRecipe.getDirections().size()-1 ? 1 : -1) + ACTION_UP;

        // For example, with a single direction, UP is -1 and DOWN is -2, so the dialog list holds
        // only edit at 0 and delete at 1.
        int sum = ACTION_UP + ACTION_DOWN;
        int ACTION_EDIT = sum > 0 ? 2 : ACTION_UP == -1 && ACTION_DOWN == -2 ? 0 : 1,
                ACTION_DELETE = sum > 0 ? 3 : ACTION_UP == -1 && ACTION_DOWN == -2 ? 1 : 2;

        if (Storyboard.isICS()) {
            PopupMenu popup = new PopupMenu(getActivity(), view);
            popup.getMenuInflater().inflate(R.menu.actions_new_item, popup.getMenu());
            if (position == 0)
                popup.getMenu().findItem(R.id.action_new_item_up).setVisible(false);
            if (position == mRecipe.getDirections().size()-1)
                popup.getMenu().findItem(R.id.action_new_item_down).setVisible(false);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem itm) {
                    if(itm.getItemId() == R.id.action_new_item_edit)
                        showEditDirectionDlg(position);
                    else if(itm.getItemId() == R.id.action_new_item_delete) {
                        mRecipe.getDirections().remove(position);
                        updateDirectionsList();
                    } else {
                        // A moved step keeps the number it was stored with; the list itself
                        // numbers rows by position, so the displayed order stays 1, 2, 3 after a
                        // move.
                        Direction d = mRecipe.getDirections().remove(position);
                        if(itm.getItemId() == R.id.action_new_item_up)
                            mRecipe.getDirections().add(position-1, d);
                        else if (itm.getItemId() == R.id.action_new_item_down)
                            mRecipe.getDirections().add(position+1, d);

                        updateDirectionsList();
                    }

                    return false;
                }
            });
            popup.show();
        }
        else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            String actions[] = getResources().getStringArray(R.array.actions_new_item);
            String arr[] = new String[2 + (position > 0 ? 1 : 0) + (position < mRecipe.getDirections().size()-1 ? 1 : 0)];
            int idx = 0;
            if(position > 0)
                arr[idx++] = actions[0]; // up

            if(position < mRecipe.getDirections().size()-1)
                arr[idx++] = actions[1]; // down

            arr[idx++] = actions[2]; // edit
            arr[idx++] = actions[3]; // delete

            alertDialogBuilder.setItems(arr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == ACTION_EDIT)
                        showEditDirectionDlg(position);
                    else if (which == ACTION_DELETE) {
                        mRecipe.getDirections().remove(position);
                        updateDirectionsList();
                    }
                    else {
                        Direction d = mRecipe.getDirections().remove(position);
                        if (which == ACTION_UP)
                            mRecipe.getDirections().add(position-1, d);
                        else if (which == ACTION_DOWN)
                            mRecipe.getDirections().add(position+1, d);

                        updateDirectionsList();
                    }
                }
            });

            alertDialogBuilder.create().show();
        }
    }

    /**
     * A new adapter over the same list makes the ListView read its count and rows again; the list
     * is then passed to ViewsHelper.updateListViewHeight.
     */
    void updateIngredientsList() {
        final IngredientsAdapter adapter = new IngredientsAdapter(getActivity(), mRecipe.getIngredientsArray());
        mListIngredients.setAdapter(adapter);
        ViewsHelper.updateListViewHeight(mListIngredients);
    }

    void updateDirectionsList() {
        final DirectionsAdapter adapter = new DirectionsAdapter(getActivity(), mRecipe.getDirections());
        mListDirections.setAdapter(adapter);
        ViewsHelper.updateListViewHeight(mListDirections);
    }

    /**
     * Reads from the recipe's own ingredient list instead of ArrayAdapter's internal storage.
     */
    class IngredientsAdapter extends ArrayAdapter<Ingredient> {
        private final LayoutInflater mInflater;
        private final ArrayList<Ingredient> maIngredients;

        public IngredientsAdapter(Context context, ArrayList<Ingredient> aingredients) {
            // The super constructor is given no items, so ArrayAdapter's own list stays empty;
            // getCount and getView are overridden to use maIngredients instead.
            super(context, R.layout.item_new_ingredient);
            mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            maIngredients = aingredients;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on each call and convertView is ignored, so no stale listener
            // or tag survives from an earlier row.
            convertView = mInflater.inflate(R.layout.item_new_ingredient, parent, false);
            TextView txtTitle = (TextView) convertView.findViewById(R.id.item_add_ingredient_text);
            View btnContext = convertView.findViewById(R.id.item_add_ingredient_cntxbtn);
            txtTitle.setText(maIngredients.get(position).toString());
            btnContext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's position is read back from the tag at click time and is then used
                    // as an index into the ingredient list.
                    EditRecipeFragment.this.showIngredientContextMenu(view, Integer.parseInt(view.getTag().toString()));
                }
            });
            btnContext.setTag(position);
            return convertView;
        }

        @Override
        public int getCount() {
            // Overridden because the inherited count would come from the empty internal list and
            // show no rows.
            return maIngredients.size();
        }
    }

    class DirectionsAdapter extends ArrayAdapter<Direction> {
        private final LayoutInflater mInflater;
        private final ArrayList<Direction> maDirections;

        public DirectionsAdapter(Context context, ArrayList<Direction> aDirections) {
            // As with IngredientsAdapter, the internal list stays empty; the resource passed here
            // is not used, because getView inflates item_new_direction itself.
            super(context, R.layout.item_new_ingredient);
            mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            maDirections = aDirections;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = mInflater.inflate(R.layout.item_new_direction, parent, false);
            TextView txtTitle = (TextView) convertView.findViewById(R.id.item_add_direction_text);
            TextView txtNumber = (TextView) convertView.findViewById(R.id.item_add_direction_number);
            View btnContext = convertView.findViewById(R.id.item_add_direction_cntxbtn);
            txtTitle.setText(maDirections.get(position).getDescription());
            // The number shown is taken from the row's position, not from the Direction, so it
            // stays 1, 2, 3 after moves and deletes.
            txtNumber.setText(String.valueOf(position + 1));
            btnContext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditRecipeFragment.this.showDirectionContextMenu(view, Integer.parseInt(view.getTag().toString()));
                }
            });
            // The tag is set after the listener; the click reads it when the click happens, so the
            // order does not matter.
            btnContext.setTag(position);
            return convertView;
        }

        @Override
        public int getCount() {
            // Like IngredientsAdapter, the count comes from the shared directions list.
            return maDirections.size();
        }
    }
}
