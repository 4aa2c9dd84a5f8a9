/*
 * A list that draws each SelectionTagMatchModel as a check box labelled with its tag value. A
 * mouse press hands the toggle to the owning SelectionTagPanel, and the code then writes the
 * changed count and selected value back into the panel's document table. The panel reference is
 * the only state shared between the list and that table.
 */
package de.zalronix.ixtaggui.view;

import com.jgoodies.binding.adapter.BasicComponentFactory;
import com.jgoodies.binding.beans.BeanAdapter;
import com.jgoodies.binding.list.ArrayListModel;

import de.zalronix.ixtagapi.domain.CategoryTagMatchDTO;
import de.zalronix.ixtaggui.model.SelectionTagMatchModel;
import de.zalronix.layout.api.ui.ContexGradientList;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * SelectionTagMatchList shows the tag matches as check boxes whose
 * selected state can be switched by clicking on them.
 */
public class SelectionTagMatchList 
    extends ContexGradientList
{

    private static final long serialVersionUID = 2836151644772486075L;
    private SelectionTagPanel panel;

    public SelectionTagMatchList(SelectionTagPanel panel) {
        super();
        this.panel = panel;
        initialize();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        setModel(new ArrayListModel());
        setCellRenderer(new ListCellRenderer<SelectionTagMatchModel>() {

            @Override
            public Component getListCellRendererComponent(
                    JList<? extends SelectionTagMatchModel> list,
                    SelectionTagMatchModel value, int index, boolean isSelected,
                    boolean cellHasFocus) {
                // A new check box is built, bound to the model's "selected" property, each time a
                // cell is painted; it acts only as a painting stamp and gets no clicks, which is
                // why the toggling is done in the mouse listener below.
                JCheckBox checkBox = BasicComponentFactory.createCheckBox(new BeanAdapter(value).getValueModel("selected"), value.getCategoryTagMatch().getTagMatch().getTagValue());
                checkBox.setEnabled(list.isEnabled());
                checkBox.setSelected(value.isSelected());
                checkBox.setFont(list.getFont());
                checkBox.setBackground(list.getBackground());
                checkBox.setForeground(list.getForeground());
                return checkBox;
            }
        });
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent event) {
                // With an empty list there is nothing to toggle, so the table update is skipped as
                // well.
                if (SelectionTagMatchList.this.getModel().getSize() < 1)
                    return;
                // The toggle comes first so that the values written to the table below show the
                // new state.
                SelectionTagMatchList.this.panel.switchSelectedStateThroughList(event);
                // refresh the tag match count and selected value columns of the current document row
                int selectedRow = SelectionTagMatchList.this.panel.getTableDocuments().getSelectedRow();
                List<CategoryTagMatchDTO> tagMatches = SelectionTagMatchList.this.panel.getTagMatchDocumentModelFromRow(selectedRow).getCatDocument().getTagMatches();
                IxtagDocTableModel tableModel = ((IxtagDocTableModel)SelectionTagMatchList.this.panel.getTableDocuments().getModel());
                // The view row is converted because the table may be sorted, and setValueAt on the
                // model needs the model index; column 3 gets the number of tag matches and column
                // 4 the value the panel derives from them.
                int modelRow = SelectionTagMatchList.this.panel.getTableDocuments().convertRowIndexToModel(selectedRow);
                tableModel.setValueAt(tagMatches.size(), modelRow, 3);
                tableModel.setValueAt(SelectionTagMatchList.this.panel.getSelectedValue(tagMatches), modelRow, 4);
            }
        });
    }
}
