package martin.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

/**
 * Class is used to create a JPanel containing a JLabel (Headline of panel)
 * and a JComboBox containing several items.
 */
public class MenuPanel extends JPanel{

    /** Reference to calling GuiHandler object */
    private GuiHandler myParent;

    /** ID to identify menu */
    private int myID;

    /** name of menu */
    private String myName;

    /** JComboBox-instance containing the list of options */
    private JComboBox comboBox;

    /** flag to enable/disable functionality of the panel */
    private boolean enabled = true;

    /**
     * Constructor
     * Creates a MenuPanel-object.
     * 
     * @param parent GuiHandler-reference that generates the panel
     * @param menuID ID to identify menu in later processing
     * @param name name of the menu to display
     * @param myMenuChoices list containing all entries to display in menu
     */
    public MenuPanel(GuiHandler parent, int menuID, String name, Vector myMenuChoices) {
        super();
        // The combo box must exist before init runs, since init adds it to the panel and attaches
        // the listener to it.
        comboBox = new JComboBox(myMenuChoices);
        // Asks the default renderer how it would paint a selected, focused cell and keeps those
        // colours, so the custom renderer can reuse the platform's selection look. The dummy JList
        // and "Test" value only serve this query; the renderer's index argument is never used for
        // lookup.
        Color selBackgr = comboBox.getRenderer().getListCellRendererComponent(new JList(),"Test", 0, true, true).getBackground();
        Color selForgr = comboBox.getRenderer().getListCellRendererComponent(new JList(),"Test", 0, true, true).getForeground();
        // Replaces the default renderer only after its selection colours have been read; swapping
        // the order would read the colours from MyCellRenderer itself.
        comboBox.setRenderer(new MyCellRenderer(selForgr,selBackgr));
        init(parent, menuID, name);
    }

    /**
     * Constructor
     * Creates a MenuPanel-object.
     * 
     * @param parent GuiHandler-reference that generates the panel
     * @param menuID ID to identify menu in later processing
     * @param name name of the menu to display
     * @param myMenuChoices list containing all entries to display in menu
     */
    public MenuPanel(GuiHandler parent, int menuID, String name, String[] myMenuChoices) {
        super();
        comboBox = new JComboBox(myMenuChoices);
        // Same colour capture as in the Vector constructor; both constructors must keep this order
        // so the renderer gets the default selection colours.
        Color selBackgr = comboBox.getRenderer().getListCellRendererComponent(new JList(),"Test", 0, true, true).getBackground();
        Color selForgr = comboBox.getRenderer().getListCellRendererComponent(new JList(),"Test", 0, true, true).getForeground();
        comboBox.setRenderer(new MyCellRenderer(selForgr,selBackgr));
        init(parent, menuID, name);
    }


    /**
     * Initializes instance of MenuPanel.
     * 
     * @param parent GuiHandler-reference that generates the panel
     * @param menuID ID to identify menu in later processing
     * @param name name of the menu to display
     */
    private void init(GuiHandler parent, int menuID, String name) {
        //save parameters
        myParent = parent;
        myID = menuID;
        myName = name;

        //set panel layout
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        //add name of menu to panel
        JLabel nameLabel = new JLabel(new StringBuffer(String.valueOf(name)).append(":").toString(), JLabel.LEADING);
        this.add(nameLabel);

        //add menu to panel
        this.add(comboBox);

        //set panel border
        this.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));

        //tell GuiHandler about new selections
        comboBox.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e) {
                // The enabled flag is initialised to true and never changed in this class, so
                // every action event currently reaches the parent.
                if (enabled) {
                    // Reports the new index to the parent under this menu's ID. The index is -1
                    // when nothing is selected, so choiceDone must accept that value.
                    myParent.choiceDone(myID, comboBox.getSelectedIndex());
                }
            }
        });
    }


    /**
     * changes functionality of MenuPanel
     * 
     * @param mode new status for panel
     */
    public void setEnabled(boolean mode) {
        // Only the combo box is toggled; the flag checked by the listener stays as it is, so
        // programmatic selections still notify the parent.
        comboBox.setEnabled(mode);
    }


    /**
     * adds a menu entry
     * 
     * @param choice new choice for menu
     */
    public void addOneMenuChoice(String choice) {
        // Adding the first item to an empty combo box selects it and fires an action event, which
        // reaches the parent like a user choice.
        this.comboBox.addItem(choice);
        this.repaint();
    }


    /**
     * returns the index of the currently selected entry
     * 
     * @return index of selected entry
     */
    public int getSelectedIndex() {
        return comboBox.getSelectedIndex();
    }


    /**
     * non-special selection if mouse is over the entry. If selected
     * the constant standard selection (non highlighted) is used to render
     * the selected entry.
     */
    private class MyCellRenderer extends JLabel implements ListCellRenderer {
        private Color colFor, colBack;

        public MyCellRenderer(Color selectedForeground, Color selectedBackground) {
            setOpaque(true);
            this.colFor = selectedForeground;
            this.colBack = selectedBackground;
        }

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {

            // An empty menu has no current value (null), which is shown as an empty text.
            setText(value == null ? "" : value.toString());

            // Unselected rows get a fixed light grey instead of the list's own background, so
            // hovering gives no special highlight; only the selected row uses the captured
            // colours.
            setBackground(isSelected ? colBack : Color.lightGray);
            setForeground(isSelected ? colFor : Color.black);
            setBorder(new EmptyBorder(0,5,0,5));
            return this;
        }
    }
}
