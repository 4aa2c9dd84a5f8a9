package de.zalronix.ixtaggui.view;

import de.zalronix.contex.dba.AutoCloseStatelessTransaction;
import de.zalronix.contex.dba.TransactionException;
import de.zalronix.contex.dbo.icat.ICat_log;
import de.zalronix.tools.view.Dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.util.Calendar;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * This is the default Logger within the GUI application.
 * it can be displayed within the main GUI and logs
 * all information given to the textarea provided.
 */
public class LogPanel 
    extends JPanel 
{

	private static final long serialVersionUID = 3936397540161246219L;
	private JScrollPane jScrollPane = null;
    private JTextArea info = null;
    private long access = 0;
    private final Calendar cal = Calendar.getInstance();
    private final int application;
    private long master = -1;
    private long subcat = -1;
    private AutoCloseStatelessTransaction stateless;

    /**
     * initialize() runs before the fields below are set, so it must build only the widgets and
     * never touch the transaction or application.
     */
    public LogPanel(AutoCloseStatelessTransaction stateless, int application) {
        super();
        initialize();
        this.application = application;
        this.stateless = stateless;
    }

    /**
     * A master of -1 means nothing is selected. Resetting access to 0 makes the next update()
     * reload every entry for the new master/subcat pair.
     */
    public void reset(long master, long subcat) {
        this.master = master;
        this.subcat = subcat;
        access = 0;
        info.setText("");
    }

    /**
     * updates itself to the master tag and subcat provided.
     * @return true if the view was updated.
     */
    public boolean update() {
        // With no master selected the view is emptied and reported as unchanged.
        if (master == -1) {
            info.setText("");
            return false;
        }
        boolean changed = false;
        try {
            // Only entries newer than the last one shown are fetched. Entries whose lastaccess
            // equals the last loaded value are not fetched again.
            List<ICat_log> list = stateless.loadObjectsWhere(
                    "lastaccess>"+access+" and application="+application+" and master="+master+" and subcat="+subcat+" order by lastaccess", 
                    ICat_log.class);
            for (ICat_log l : list) {
                insert(l);
                // Ascending order lets access end at the newest timestamp, so repeated calls
                // append only new lines.
                access = l.getLastaccess();
                changed = true;
            }
        } catch (TransactionException e) {
            // On a failed load, access keeps its old value, so the next call retries from the same
            // point.
            Dialogs.showException(e);
        }
        return changed;
    }

    /**
     * notifies the caret to go to the end of the current outputted text.
     */
    public void followCaret() {
        info.setCaretPosition(info.getText().length());
        try {
            // Scrolling is best effort; any failure mapping the end offset to a rectangle is
            // ignored.
            info.scrollRectToVisible(info.modelToView(info.getDocument().getLength()));
        } catch (Throwable be) {}
    }

    private void insert(ICat_log l) {
        StringBuffer sb = new StringBuffer();
        // lastaccess is read as epoch milliseconds. Each line looks like "[<date> | <memory>]
        // <info>".
        cal.setTimeInMillis(l.getLastaccess());
        sb.append("[");sb.append(cal.getTime());sb.append(" | ");sb.append(l.getMemory());sb.append("] ");
        sb.append(l.getInfo());sb.append("\n");
        info.append(sb.toString());
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        this.setLayout(new BorderLayout());
        this.setSize(new Dimension(694, 223));
        this.add(getJScrollPane(), BorderLayout.CENTER);
    }

    /**
     * This method initializes jScrollPane	
     * 	
     * @return javax.swing.JScrollPane	
     */
    private JScrollPane getJScrollPane() {
        if (jScrollPane == null) {
            jScrollPane = new JScrollPane();
            jScrollPane.setViewportView(getInfo());
        }
        return jScrollPane;
    }

    /**
     * This method initializes info	
     * 	
     * @return javax.swing.JTextArea	
     */
    private JTextArea getInfo() {
        if (info == null) {
            info = new JTextArea();
            info.setWrapStyleWord(true);
            info.setLineWrap(true);
            info.setDisabledTextColor(Color.black);
        }
        return info;
    }

    /**
     * clears the text in the textpane
     */
    public void clear() {
        info.setText("");
    }
}
