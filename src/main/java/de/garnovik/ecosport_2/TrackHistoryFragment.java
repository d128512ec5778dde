package de.garnovik.ecosport_2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Lists the stored "running" track files and offers a context menu to load stats, rename, delete
 * or show a track on the map; every action requires that the "gps_tracker" fragment reports
 * isSaved().
 */
public class TrackHistoryFragment extends Fragment{


    // Globale Variablen
    private LocationFragment          googleMapFragment;
    private File[]                    historyFiles;
    private String[]                  fNames;
    private String                    fName;
    private String                    fName_neu;
    private ListView                  historyListView;
    private Fragment                  historyListFragment;
    private String                    modDate;
    private String                    CHECK;

    private String                    checkName;

    @Override
    public void onResume() {
        // fName is set only when a context menu is opened, so clearing it here makes a menu action
        // without a fresh selection end in no_track_selected.
        super.onResume();

        // Bei Resume wird Name auf Null gesetzt, damit bei nicht auswählen von File, nicht auf Name zugegriffen wird
        fName = null;
    }

    // Menüpunkte aus der History holen und aufbereiten für Anzeige in der History, View wird Anzeigeobjekt für History (in unserem Fall ListView)
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,final Bundle savedInstanceState){

        // Zurzeit aktuelles Fragment
        historyListFragment = this;

        // View v wird Anzeigeobjekt für historie
        View v = inflater.inflate(R.layout.track_history_fragment, container, false);

        // Falls keine Files angezeigt werden können, Meldung
        if (getActivity().getFilesDir() == null)
            Toast.makeText(getActivity(), "Private directory not accessable!", Toast.LENGTH_LONG).show();

        // Filtern der gewünschten Files (mit "running" davor)
        historyFiles = getActivity().getFilesDir().listFiles(new FilenameFilter() {
            @Override public boolean accept(File dir, String name) {
                // Matching ignores case, while the name later rebuilt for the chosen entry uses
                // R.string.activity exactly as written, so both must agree in case to reach the
                // same file.
                return name.toLowerCase().startsWith("running");
            }
        });

        // Wenn keine Files vorhanden sind, Meldung
        if (historyFiles.length == 0)
            Toast.makeText(getActivity(), "No files found in " + getActivity().getFilesDir().getPath(), Toast.LENGTH_LONG).show();

        // Array wird an Länge der gesammelten Files angepasst
        fNames = new String[historyFiles.length];

        // Inhalt der Array (Files in Array übertragen)
        for (int i = 0; i< historyFiles.length; i++){
            // Prefix und Endung aus Filename entfernen und Array initialisieren
            fNames[i] = historyFiles[i].getName().substring(8, historyFiles[i].getName().length()-4);
        }

        // ListView initialisieren
        historyListView = v.findViewById(R.id.track_list);

        // ArrayList für ListView
        List<String> stringList = new ArrayList<String>(Arrays.asList(fNames));

        // Natural String order is case-sensitive, so uppercase names sort before lowercase ones,
        // and list positions no longer match the order of historyFiles.
        Collections.sort(stringList);

        // Sortierte ArrayList in ArrayAdapter laden, ArrayAdapter wird dann zum Inhalt
        // des ListViews
        historyListView.setAdapter(new ArrayAdapter<String>(getActivity(),
                R.layout.history_item, stringList));

        // Kontextmenü des ListView registrieren
        registerForContextMenu(historyListView);

        // Anzeigeobjekt für Menü anzeigen
        return v;

    }


    // Gewählte Aktionen-Option wird ausgeführt, bei Rückgabewert false wird ContextMenu weiter prozessiert (ansonsten abgefangen)
    @Override
    public boolean onContextItemSelected(MenuItem aktionItem) {
        boolean result = true;
        // Returning true consumes the menu event; unknown ids return false so other handlers can
        // still process it.
        switch (aktionItem.getItemId()) {
            case R.id.cnt_mnu_load_stats:
                load_stats();
                break;
            case R.id.cnt_mnu_rename:
                rename_item();
                break;
            case R.id.cnt_mnu_delete:
                delete_item();
                break;
            case R.id.cnt_mnu_load_to_map:
                load_map();
                break;

            default:
                result = false;
                break;
        }
        return result;
    }

    // Legt inhaltlich Aktionen zur Option des dargestellten Menüs fest
    @Override
    public void onCreateContextMenu(ContextMenu cnt_mnu, View v,ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(cnt_mnu, v, menuInfo);

        // Gewählten Eintrag der Liste ermitteln
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        // info.position indexes the sorted list held by the adapter, not historyFiles or fNames,
        // so the file name is rebuilt from the shown text rather than looked up by position.
        Object item = historyListView.getAdapter().getItem(info.position);

        // Dateiname aus Aktivität und gewähltem Eintrag zusammensetzen
        fName = getResources().getText(R.string.activity) + "_" + item.toString() + ".csv";

        // Kontextmenü aus res/menu/actions.xml füllen
        MenuInflater inflater = this.getActivity().getMenuInflater();
        inflater.inflate(R.menu.actions, cnt_mnu);
    }

    //-----------------------------------------------------------------------------------------------------------
    // Verändert Daten aus dem Kontextmenü, der Name wird in Liste und als String aktualisiert, dann in Datei ändern
    //-----------------------------------------------------------------------------------------------------------
    public void rename_item() {
        // Wenn TrackingService gestoppt, dann nur Name ändern
        if (fName != null && ((GpsTrackerFragment) getActivity().
                getSupportFragmentManager().findFragmentByTag("gps_tracker")).isSaved()) {

            // Dialogfenster das über Kontextmenü Umbenennen aufgerufen wird
            final EditText alText = new EditText(getActivity());
            alText.setHint("");
            // Text wird der Pre-Present vorrangestellt, dieser wird aus dem gewählten Dateinamen rausgelesen
            alText.setText(fName.substring(8,fName.length()-4));

            // The dialog holds references to alText and fName; the positive button reads both when
            // clicked, not when the dialog is built.
            new AlertDialog.Builder(getActivity())
                    .setTitle(getResources().getText(R.string.str_cnt_mnu_rename))
                    .setMessage(getResources().getText(R.string.AlertDialog_txt))
                    .setView(alText)
                    .setPositiveButton(getResources().getText(R.string.AlertDialog_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // Neuer Dateiname wird übernommen und verwandelt
                            fName_neu = alText.getText().toString();
                            // An empty entry closes the dialog without renaming and without any
                            // message.
                            if (!fName_neu.equals("")) {
                                String dir = getActivity().getFilesDir().getAbsolutePath();
                                // Datei unter alten Namen
                                File from = new File(dir, fName);
                                // Neuen Namen eine aktivität hinzufügen
                                fName_neu = getResources().getText(R.string.activity) + "_" + fName_neu + ".csv";
                                // Datei unter neuen Namen
                                File to = new File(dir, fName_neu);
                               // A name with no track part after the prefix is refused.
                               if (to.getName().equals("running_.csv")){
                                   Toast.makeText(getActivity(), R.string.fileempty, Toast.LENGTH_SHORT).show();
                               }
                               else {
                                   // Datei muss existieren und Neuer Name (to) darf noch nicht existieren
                                   if (from.exists() && !to.exists() && from.renameTo(to)) {
                                       // Detaching and attaching the same fragment runs
                                       // onCreateView again, which rescans the files directory and
                                       // rebuilds the list.
                                       // Neue View des History anzeigen
                                       getActivity().getSupportFragmentManager().beginTransaction()
                                               .detach(historyListFragment)
                                               .attach(historyListFragment)
                                               .commit();
                                       Toast.makeText(getActivity(), R.string.renamed, Toast.LENGTH_SHORT).show();
                                   }
                                   // Wenn neuer Name schon vorhanden, muss anderer Wert gewählt werden
                                   else if (from.exists() && to.exists()) {
                                       // The target name is taken, so nothing is renamed or
                                       // overwritten and the user must pick another name.
                                       Toast.makeText(getActivity(), R.string.fileexists, Toast.LENGTH_SHORT).show();
                                   }
                                   // Wenn alte Datei nicht vorhanden, Abbruch und Meldung
                                   else {
                                       // The source file is gone or the file system refused the
                                       // rename, so it is abandoned with the cancel message.
                                       Toast.makeText(getActivity(), R.string.AlertDialog_Cancelled, Toast.LENGTH_SHORT).show();
                                   }
                               }
                            }
                        }
                    })
                    .setNegativeButton(getResources().getText(R.string.AlertDialog_Cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Toast.makeText(getActivity(), R.string.AlertDialog_Cancelled, Toast.LENGTH_SHORT).show();
                        }
                    })
                    .show();

        }
        else if (!((GpsTrackerFragment) getActivity().
                getSupportFragmentManager().findFragmentByTag("gps_tracker")).isSaved()){
            Toast.makeText(getActivity(),R.string.stop_tracking,Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(getActivity(), R.string.no_track_selected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The branch order matters: with tracking not saved, stop_tracking is shown even when no track
     * is selected; no_track_selected only appears once isSaved() is true.
     */
    public void delete_item() {
        // Wenn TrackingService gestoppt, dann Track löschen
        if (fName != null && ((GpsTrackerFragment) getActivity().
                getSupportFragmentManager().findFragmentByTag("gps_tracker")).isSaved()) {
            // Dateipfad definieren
            String dir = getActivity().getFilesDir().getAbsolutePath();
            // Filename von gewählter Datei wird originaler Datei gleichgesetzt
            File file = new File(dir, fName);
            // Datei löschen
            boolean deleted = file.delete();
            // refresh der History
            getActivity().getSupportFragmentManager().beginTransaction()
                    .detach(historyListFragment)
                    .attach(historyListFragment)
                    .commit();
            // Only the log records whether the file was removed; the list is refreshed either way.
            Log.v("log_tag", "deleted: " + deleted);
        }
        else if (!((GpsTrackerFragment) getActivity().
                getSupportFragmentManager().findFragmentByTag("gps_tracker")).isSaved()) {
            Toast.makeText(getActivity(), R.string.stop_tracking,Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(getActivity(), R.string.no_track_selected, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The map fragments are created first, then the selected file name is handed to the activity.
     */
    public void load_map() {
        // Wenn TrackingService gestoppt, dann anzeigen
        if (fName != null && ((GpsTrackerFragment) getActivity().
                getSupportFragmentManager().findFragmentByTag("gps_tracker")).isSaved()) {
            // Zum Laden der Map aufrufen, dort auch gestartet, weiter Wert des Fragments wird mit übergeben
            ((EcoTrackerActivity) getActivity()).createMapFragments();
            ((EcoTrackerActivity) getActivity()).getFname(fName);
        }
        else if (!((GpsTrackerFragment) getActivity().
                getSupportFragmentManager().findFragmentByTag("gps_tracker")).isSaved()){
            Toast.makeText(getActivity(),R.string.stop_tracking,Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(getActivity(), R.string.no_track_selected, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * popBackStack only schedules the pop, so loadTrack runs on the "gps_tracker" instance right
     * away, before the back stack actually changes.
     */
    public void load_stats() {
        // Wenn TrackingService gestoppt, dann anzeigen
        if (fName != null && ((GpsTrackerFragment) getActivity().
                getSupportFragmentManager().findFragmentByTag("gps_tracker")).isSaved()) {
            // Zur Statistik zurückkehren und gewählten Track dort laden
            getActivity().getSupportFragmentManager().popBackStack();
            ((GpsTrackerFragment) getActivity().getSupportFragmentManager().findFragmentByTag("gps_tracker")).loadTrack(fName);
        }
        else if (!((GpsTrackerFragment) getActivity().
                getSupportFragmentManager().findFragmentByTag("gps_tracker")).isSaved()){
            Toast.makeText(getActivity(),R.string.stop_tracking,Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(getActivity(), R.string.no_track_selected, Toast.LENGTH_SHORT).show();
        }
    }
}
