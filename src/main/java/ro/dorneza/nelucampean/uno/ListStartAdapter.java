/*
 * Binds each tournament in a list to a row that shows its game's name, an animated completion ring
 * and a horizontal strip of player scores. Clicks on a row's delete button and on its player strip
 * are passed to the enclosing ListView as item clicks for that row's position, so one list click
 * listener handles all of them. The game name comes from matching the tournament's game against
 * the supplied games list.
 */
package ro.dorneza.nelucampean.uno;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.grabner.circleprogress.CircleProgressView;

import java.util.ArrayList;

public class ListStartAdapter extends BaseAdapter {
  private ArrayList<Turneu> turnee;
  private Context context;
  private Resources res;
  /**
   * Lookup table for getGameDescription; only entries whose type equals a tournament's game ever
   * reach the screen.
   */
  private ArrayList<Game> games;

  public ListStartAdapter(Context context, ArrayList<Turneu> turnee, ArrayList<Game> games) {
    this.context = context;
    this.res = context.getResources();
    this.games = games;
    this.turnee = turnee;
  }

  @Override
  public int getCount() {
    return turnee.size();
  }

  @Override
  public Object getItem(int position) {
    return turnee.get(position);
  }

  @Override
  public long getItemId(int position) {
    // The position doubles as the id, so ids shift when tournaments are removed from the list.
    return position;
  }

  @Override
  public View getView(final int position, View itemView, final ViewGroup parent) {
    if (itemView == null) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Rows are inflated without a parent, or reused when the ListView hands back a recycled
      // view. Everything below is rebound on every call, so a reused row never keeps another
      // tournament's data.
      itemView = inflater.inflate(R.layout.list_tournaments, null);
    }

    Turneu turneu = turnee.get(position);
    TextView title = itemView.findViewById(R.id.textViewGame);
    View btnDelete = itemView.findViewById(R.id.buttonDelete);
    // The listener is replaced on each bind so the captured position matches the row now shown.
    // The cast requires this adapter to be attached to a ListView.
    btnDelete.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ((ListView) parent).performItemClick(view, position, 0L);
      }
    });

    title.setText(getGameDescription(turneu));
    CircleProgressView progress = itemView.findViewById(R.id.imageViewProgress);
    // Resetting to zero first makes setValueAnimated animate from empty, not from the value a
    // recycled row last showed.
    progress.setValue(0);
    progress.setAutoTextSize(true); // enable auto text size
    progress.setUnitVisible(true);
    progress.setText("" + turneu.getPercentage());
    progress.setValueAnimated(turneu.getPercentage());
    // The percent sign is passed as a format argument after the percentage, so the string resource
    // takes both values in that order.
    progress.setContentDescription(String.format(res.getString(R.string.percentagePlayed), turneu.getPercentage(), "%"));

    RecyclerView recyclerView = itemView.findViewById(R.id.listPlayers);
    LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    recyclerView.setLayoutManager(llm);

    ArrayList<Scor> scores = turneu.getScores();
    // Each bind creates a new horizontal adapter that holds this tournament's scores.
    recyclerView.setAdapter(new JucatoriTurneuAdapter(scores, context));

    recyclerView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ((ListView) parent).performItemClick(view, position, 0L);
      }
    });

    return itemView;
  }

  /**
   * Linear search: the first game whose type equals the tournament's game supplies the text, after
   * it receives this adapter's Resources.
   */
  private String getGameDescription(Turneu turneu) {
    for (Game game : games) {
      if (game.getType() == turneu.getGame()) {
        game.setResources(res);
        return game.toString();
      }
    }
    // A tournament whose game matches no entry gets an empty title.
    return "";
  }
}
