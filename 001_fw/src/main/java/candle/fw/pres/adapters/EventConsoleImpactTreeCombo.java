/*
 * Shows the nodes of an EventConsoleImpactTreeModel in a combo box as a flat, indented list.
 * ImpactModel listens to the tree, marks its cache stale on any change and rebuilds it on the next
 * getSize. The rebuild is a depth-first walk into ListEntry objects that hold each node, its depth
 * and its type. ImpactRenderer draws each entry with its type's icon and OFFSET pixels of left
 * inset per depth level. cleanup puts back the combo's earlier model and renderer and detaches the
 * model from the tree.
 */
package candle.fw.pres.adapters;

import candle.fw.pres.ObjectTypeMgr;
import candle.kjr.trace.Unit;
import candle.kjr.util.Typed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

public class EventConsoleImpactTreeCombo extends JComboBox implements
		java.io.Serializable {

	private ImpactModel iModel; // impact tree model

	private ImpactRenderer iRender; // tree item renderer

	private ComboBoxModel dftModel; // basic drop down model

	private ListCellRenderer dftRender; // basic drop down render

	/**
	 * The renderer casts every value to ListEntry, so items added to the default model kept here
	 * must be ListEntry objects.
	 */
	public EventConsoleImpactTreeCombo() {
		iModel = null;
		iRender = new ImpactRenderer(this);
		dftModel = null;
		dftRender = getRenderer();
		setRenderer(iRender);
	}

	public EventConsoleImpactTreeCombo(EventConsoleImpactTreeModel dm) {
		iRender = new ImpactRenderer(this);
		// The ImpactModel constructor already installs its own renderer and saves the original
		// one, so dftRender below captures the model's renderer.
		iModel = new ImpactModel(this, dm);
		dftModel = getModel();
		dftRender = getRenderer();
		setModel(iModel);
		setRenderer(iRender);
	}

	/**
	 * The saved model goes back first; iModel.cleanup then restores the renderer it saved, and
	 * that one stays on the combo. A second call does nothing, since each field is nulled after
	 * use.
	 */
	public void cleanup() {
		if (dftRender != null) {
			setRenderer(dftRender);
			dftRender = null;
		}
		iRender = null;
		if (dftModel != null) {
			setModel(dftModel);
			dftModel = null;
		}
		if (iModel != null) {
			iModel.cleanup();
			iModel = null;
		}
	}

	public void finalize() throws Throwable {
		super.finalize();
		cleanup();
	}

	public static class ImpactModel extends AbstractListModel implements
			ComboBoxModel, TreeModelListener {

		private final EventConsoleImpactTreeCombo owner;

		/**
		 * Starts invalid so the first getSize builds the cache; stays registered on source until
		 * cleanup removes it.
		 */
		public ImpactModel(EventConsoleImpactTreeCombo owner,
				EventConsoleImpactTreeModel source) {
			this.owner = owner;
			this.invalid = true;
			this.currentValue = null;
			this.cache = new Vector();
			this.iRenderer = new ImpactRenderer(this.owner);
			this.source = source;
			source.addTreeModelListener(this);
			this.dftRenderer = owner.getRenderer();
			owner.setRenderer(this.iRenderer);
		}

		public void cleanup() {
			if (this.source != null) {
				this.source.removeTreeModelListener(this);
				this.source = null;
			}
			if (this.cache != null) {
				this.cache.clear();
				this.cache = null;
			}
			this.currentValue = null;
			this.owner.setRenderer(this.dftRenderer);
			this.iRenderer = null;
			this.dftRenderer = null;
		}

		public void finalize() throws Throwable {
			super.finalize();
			cleanup();
		}

		/**
		 * The argument is ignored: selection always moves to the first cached entry, which throws
		 * on an empty cache. The -1 range signals a selection change rather than a content change.
		 */
		public void setSelectedItem(Object item) {
			this.currentValue = getElementAt(0);
			fireContentsChanged(this, -1, -1);
		}

		public Object getSelectedItem() {
			return this.currentValue;
		}

		/**
		 * Only this path rebuilds the cache; getElementAt reads it as left by the last getSize.
		 */
		public int getSize() {
			validate();
			return (this.cache.size());
		}

		public Vector getCache() {
			return (this.cache);
		}

		public Object getElementAt(int index) {
			return (this.cache.elementAt(index));
		}

		public void treeNodesChanged(TreeModelEvent e) {
			this.invalid = true;
		}

		public void treeNodesInserted(TreeModelEvent e) {
			this.invalid = true;
		}

		public void treeNodesRemoved(TreeModelEvent e) {
			this.invalid = true;
		}

		public void treeStructureChanged(TreeModelEvent e) {
			this.invalid = true;
		}

		/**
		 * After a rebuild the selection resets to the first entry, which is the root; an empty
		 * result keeps the old selection.
		 */
		void validate() {
			Object root = null;

			if (this.invalid == true) {
				this.cache = new Vector();
				root = this.source.getRoot();
				cacheTree(root, 0);
				if (this.cache.size() > 0)
					this.currentValue = this.cache.elementAt(0);
				this.invalid = false;
				fireContentsChanged(this, 0, 0);
			}
			return;
		}

		/**
		 * Pre-order walk: a root with children A and B, where A has child C, yields root 0, A 1, C
		 * 2, B 1. Every node must be an EventConsoleImpactTreeNode or the cast throws.
		 */
		void cacheTree(Object node, int level) {
			Object child;
			int children = -1;

			if (this.source.isLeaf(node) == true) {
				addListEntry(node, level,
						((EventConsoleImpactTreeNode) node).getNodeType());
			} else {
				children = this.source.getChildCount(node);
				addListEntry(node, level,
						((EventConsoleImpactTreeNode) node).getNodeType());
				level++;
				for (int i = 0; i < children; i++) {
					child = this.source.getChild(node, i);
					cacheTree(child, level);
				}
				level--;
			}
			return;
		}

		void addListEntry(Object node, int level, Typed value) {
			this.cache.addElement(owner.new ListEntry(node, level, value));
			return;
		}

		// instance vars
		public EventConsoleImpactTreeModel source;

		public boolean invalid;

		public Object currentValue;

		public Vector cache;

		private ListCellRenderer dftRenderer; // remember combo renderer

		private ImpactRenderer iRenderer;
	}

	public class ListEntry implements java.io.Serializable {

		public Object object;

		public int level;

		public Typed type;

		public ListEntry(Object object, int level, Typed dataObject) {
			this.object = object;
			this.level = level;
			this.type = dataObject;
		}

		public void cleanup() {
			this.object = null;
			this.type = null;
		}

		public void finalize() throws Throwable {
			super.finalize();
			cleanup();
		}

		public Object getObject() {
			return (this.object);
		}

		public int getLevel() {
			return (this.level);
		}

		public Typed getType() {
			return (this.type);
		}

		/**
		 * Measures the entry as drawn at a list index, inset included: at level 2 the label has a
		 * 32-pixel left border.
		 */
		public int getPreferredWidth() {
			JLabel label = (JLabel) iRender.getListCellRendererComponent(null,
					this, 0, false, false);
			Dimension size = label.getPreferredSize();
			return (size.width);
		}

		public String toString() {
			return (this.object.toString());
		}
	}

	/**
	 * One label serves every cell, so each call resets text, icon, border and colors.
	 */
	public static class ImpactRenderer extends JLabel implements
			ListCellRenderer {

		private final EventConsoleImpactTreeCombo combo;

		public ImpactRenderer(EventConsoleImpactTreeCombo combo) {
			this.combo = combo;
			setOpaque(true);
		}

		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {
			ListEntry entry = (ListEntry) value;
			if (entry != null) {
				setText(entry.getObject().toString());
				Image image = (Image) ObjectTypeMgr.getProperty(entry.getType(),
						"-3000");
				ImageIcon icon = null;
				if (image != null)
					icon = new ImageIcon(image);
				// A null image clears the icon of the previous rendered cell, since this label is
				// reused.
				setIcon(icon);

				// Index -1 is the combo's closed display of the selection, drawn without indent;
				// list rows get OFFSET per level, e.g. 48 pixels at level 3.
				if (index != -1)
					setBorder(new EmptyBorder(0, OFFSET * entry.getLevel(), 0,
							0));
				else {
					setBorder(EventConsoleImpactTreeCombo.emptyBorder);
				}
				// Colors ignore isSelected, so the highlighted row looks like the others.
				Color dft = UIManager.getColor("ComboBox.background");
				setBackground(dft);
				dft = UIManager.getColor("ComboBox.foreground");
				setForeground(dft);
			}
			return (this);
		}
	}

	public static Border emptyBorder = new EmptyBorder(0, 0, 0, 0);

	static Unit unit = null;

	public static final int OFFSET = 16; // indent for tree items in combo
}
