/*
 * Builds a three-column settings panel: a full-or-incremental restore choice, a radio list of VDRs
 * and a column of datacenter checkboxes. The constructor starts a loader thread that lists the
 * VDRs, reads the restore defaults, checks which VDRs are usable, and queries each host's
 * datacenter items through those VDRs. It then reads the stored restore groups to preselect a VDR,
 * a mode and items. Steps share the failed flag, the VDR and checkbox maps, selectedVdrs and
 * restoreItems. validateAndApply writes the choices into the groups and refills restoreItems
 * through loadRestoreItems, which getSelectedRestoreEntries and getRestoreItemsFor read
 * afterwards.
 */
package ds.operator.dialogs.panels.vdrdialogs;

import ds.api.VdrItemPacket;
import ds.api.RestoreListPacket;
import ds.api.HostListPacket;
import ds.api.VdrListPacket;
import ds.api.ItemRecord;
import ds.api.RestoreEntry;
import ds.api.HostEntry;
import ds.api.VdrEntry;
import ds.api.abstractapi.ApiConnection;
import ds.errmsg.Dialogs;
import ds.errmsg.ErrorLogger;
import ds.errmsg.Messages;
import ds.help.HelpTopics;
import app.operator.dialogs.panels.MessageDialog;
import ds.util.dlg.BaseDialogPanel;
import ds.util.dlg.DialogWindow;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

/**
 * Panel for choosing the restore mode, the VDR and the datacenters.
 * Intended for rVDR Configuration, VMWARE VCenter tab.
 */
@SuppressWarnings("serial")
public final class VCenterVdrPanel extends BaseDialogPanel {
	DialogWindow owner;
	ApiConnection api;
	long userId;
	/**
	 * Passed unchanged into every restore list request, together with connectionId and userId.
	 */
	protected final long targetId;
	long connectionId;
	/**
	 * Starts at 0 and takes the restoreId returned with the stored restore list.
	 */
	long restoreId;

	/**
	 * VdrEntry objects that passed the check, with the default VDR placed first. A VDR that
	 * delivers a host's items is moved to the front, and loadRestoreItems always uses element 0.
	 */
	List selectedVdrs;
	/**
	 * Map.Entry pairs of VdrEntry to its JRadioButton, in the order the server listed the VDRs;
	 * selection and lookups go through these pairs rather than the button group.
	 */
	List vdrRadioEntries;
	/**
	 * RestoreItem to JCheckBox; being a HashMap, its iteration order, and so the order of
	 * getSelectedItems, is not the display order.
	 */
	private Map datacenterCheckBoxes;

	/**
	 * Filled by collectItems while hosts load, then cleared and rebuilt by loadRestoreItems on
	 * apply.
	 */
	List restoreItems;
	List restoreGroups;
	/**
	 * A result of 0 read from this dialog stops the current loading step and marks the panel as
	 * failed; validateAndApply replaces it with a new dialog.
	 */
	MessageDialog progressDialog;
	/**
	 * Written on the worker thread and read inside queued runnables, so a progress message shows
	 * whatever address is stored when the runnable runs.
	 */
	String currentIp;

	/**
	 * These defaults come from the first CMD_GET_DEFAULTS result; with no result they keep null
	 * and 0.
	 */
	String globalName;
	String globalFolder;
	String globalDatastore;
	long globalId;
	String globalLabel;
	long defaultVdrId;

	private ButtonGroup restoreModeGroup;
	ButtonGroup vdrButtonGroup;

	JRadioButton fullRestoreButton;
	JRadioButton incrementalRestoreButton;

	JPanel restoreModePanel;
	JPanel vdrPanel;
	JPanel datacenterPanel;
	JScrollPane vdrScrollPane;
	JScrollPane datacenterScrollPane;
	boolean changed;
	boolean failed;
	boolean dataLoaded;

	/**
	 * Swing renders text with this prefix as HTML, so a long label wraps inside a 300-wide
	 * paragraph instead of widening its column.
	 */
	String htmlPrefix = "<html><body><p width=300>";
	String htmlSuffix = "</p><body></html>";

	@Override
	public final String getDescription() {
		return Messages.get("vdr.configure.vcenter.description");
	}

	/**
	 * Lays out the three columns, starts the loader thread and shows the progress dialog; a result
	 * of 0 read after showing it also marks the panel as failed.
	 */
	public VCenterVdrPanel(final DialogWindow owner,
			ApiConnection api, long connectionId, long userId, long targetId) {
		super();

		selectedVdrs = new ArrayList();

		this.owner = owner;
		this.api = api;
		this.connectionId = connectionId;
		this.userId = userId;
		this.targetId = targetId;
		this.restoreId = 0;

		changed = false;
		failed = false;
		vdrRadioEntries = new ArrayList();
		datacenterCheckBoxes = new HashMap();
		restoreItems = new ArrayList();
		restoreGroups = new ArrayList();

		vdrButtonGroup = new ButtonGroup();
		restoreModeGroup = new ButtonGroup();
		restoreModePanel = new JPanel();
		fullRestoreButton = new JRadioButton();
		incrementalRestoreButton = new JRadioButton();
		vdrScrollPane = new JScrollPane();
		vdrPanel = new JPanel();
		datacenterScrollPane = new JScrollPane();
		datacenterPanel = new JPanel();

		// The restore-mode panel, the VDR scroll pane and the datacenter scroll pane go into
		// columns 0, 1 and 2. Each column has weightx 0.1, so the columns share extra width
		// equally.
		setLayout(new GridBagLayout());

		ResourceBundle labels = ResourceBundle
				.getBundle("ds/errmsg/OperatorMsg");
		restoreModePanel.setBorder(BorderFactory.createTitledBorder(labels
				.getString("dialog.rvdrconfig.vcenter.panel.restore.title")));
		restoreModePanel.setLayout(new GridBagLayout());
		restoreModeGroup.add(fullRestoreButton);
		// Full restore is the initial choice; the first stored restore group may switch it to
		// incremental later.
		fullRestoreButton.setSelected(true);
		fullRestoreButton.setText(labels
				.getString("dialog.rvdrconfig.vcenter.restore.full"));
		fullRestoreButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				// selection needs no immediate action
			}
		});
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
		gridbagconstraints.weightx = 0.10000000000000001D;
		gridbagconstraints.insets = new Insets(3, 3, 3, 3);
		restoreModePanel.add(fullRestoreButton, gridbagconstraints);

		restoreModeGroup.add(incrementalRestoreButton);
		incrementalRestoreButton.setText(labels
				.getString("dialog.rvdrconfig.vcenter.restore.incremental"));
		incrementalRestoreButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent actionevent) {
				// selection needs no immediate action
			}
		});
		gridbagconstraints = new GridBagConstraints();
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 1;
		gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
		gridbagconstraints.weightx = 0.10000000000000001D;
		gridbagconstraints.weighty = 0.10000000000000001D;
		gridbagconstraints.insets = new Insets(3, 3, 3, 3);
		restoreModePanel.add(incrementalRestoreButton, gridbagconstraints);

		gridbagconstraints = new GridBagConstraints();
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.fill = GridBagConstraints.BOTH;
		gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
		gridbagconstraints.weightx = 0.10000000000000001D;
		gridbagconstraints.weighty = 0.10000000000000001D;
		gridbagconstraints.insets = new Insets(5, 5, 5, 5);
		add(restoreModePanel, gridbagconstraints);

		vdrScrollPane.setBorder(BorderFactory.createTitledBorder(labels
				.getString("dialog.rvdrconfig.vcenter.panel.vdr.title")));
		vdrScrollPane
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		vdrPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		vdrPanel.setLayout(new GridBagLayout());
		vdrScrollPane.setViewportView(vdrPanel);
		gridbagconstraints = new GridBagConstraints();
		gridbagconstraints.gridx = 1;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.fill = GridBagConstraints.BOTH;
		gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
		gridbagconstraints.weightx = 0.10000000000000001D;
		gridbagconstraints.weighty = 0.10000000000000001D;
		gridbagconstraints.insets = new Insets(5, 5, 5, 5);
		add(vdrScrollPane, gridbagconstraints);

		// add datacenter scroll pane

		datacenterScrollPane.setBorder(BorderFactory.createTitledBorder(labels
				.getString("dialog.rvdrconfig.vcenter.panel.datacenter.title")));
		datacenterPanel.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
		datacenterPanel.setLayout(new GridBagLayout());
		datacenterScrollPane.setViewportView(datacenterPanel);
		gridbagconstraints = new GridBagConstraints();
		gridbagconstraints.gridx = 2;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.fill = GridBagConstraints.BOTH;
		gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
		gridbagconstraints.weightx = 0.10000000000000001D;
		gridbagconstraints.weighty = 0.10000000000000001D;
		gridbagconstraints.insets = new Insets(5, 5, 5, 5);
		add(datacenterScrollPane, gridbagconstraints);

		progressDialog = new MessageDialog(owner, Messages
				.get("dialog.rvdrconfig.vcenter.loading.title"));

		// Each step sits in a do-while(false) block, so a break leaves only that step. Failures in
		// the first three steps do not stop the following steps, but the check after the VDR test
		// ends the thread if any step so far has failed.
		final Thread loader = new Thread() {
			public void run() {
				VdrEntry item;

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						progressDialog.setMessage(Messages
								.get("dialog.rvdrconfig.vcenter.loading.restore.panel"));
					}
				});

				do {
					if (progressDialog.getResult() == 0) {
						failed = true;
						break;
					}

					// Width estimate is font size times character count plus 30; a 12-point font
					// and a 20-character title give 270. Each radio button then widens the panel
					// if 12 times its text length plus 15 is larger, e.g. 25 characters give 315.
					int w = restoreModePanel.getFont().getSize()
							* Messages
									.get("dialog.rvdrconfig.vcenter.panel.restore.title")
									.length()
							+ 30;
					Dimension size0 = new Dimension(w,
							(int) restoreModePanel.getHeight());
					restoreModePanel.setMinimumSize(size0);
					restoreModePanel.setPreferredSize(size0);

					for (Component comp : restoreModePanel.getComponents()) {
						// The cast holds because only the two restore-mode radio buttons were
						// added to this panel.
						JRadioButton button = (JRadioButton) comp;
						w = button.getFont().getSize()
								* button.getText().length() + 15;
						if (w > restoreModePanel.getMinimumSize().width) {
							Dimension size = new Dimension(w,
									(int) restoreModePanel.getHeight());
							restoreModePanel.setMinimumSize(size);
							restoreModePanel.setPreferredSize(size);
						}
					}
				} while (false);

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						progressDialog.setMessage(Messages
								.get("dialog.rvdrconfig.vcenter.loading.vdr.panel"));
					}
				});

				do {
					if (progressDialog.getResult() == 0) {
						failed = true;
						break;
					}

					// Same width estimate as the restore panel, with the inner panel made 100
					// taller than its scroll pane.
					int w = vdrPanel.getFont().getSize()
							* Messages.get(
									"dialog.rvdrconfig.vcenter.panel.vdr.title")
									.length() + 30;
					vdrScrollPane.setSize(w, vdrScrollPane.getHeight());
					vdrPanel.setSize(w, vdrScrollPane.getHeight() + 100);

					VdrListPacket vdrPacket = new VdrListPacket();
					try {
						// An exception here is dropped; the step relies on Dialogs.hasError
						// reading the packet's error state.
						api.execute(vdrPacket, VdrListPacket.CMD_LIST);
					} catch (Exception e) {
					}
					if (Dialogs.hasError(vdrPacket)) {
						Dialogs.showError(VCenterVdrPanel.this, vdrPacket);
						failed = true;
						break;
					}

					for (int index = 0; index < vdrPacket.results.size(); index++) {
						// Only the last button gets vertical weight, so the spare height collects
						// below the list and the buttons stay packed at the top.
						boolean lastRecord = (index == vdrPacket.results.size() - 1);
						VdrEntry vdr = (VdrEntry) vdrPacket.results.get(index);

						final JRadioButton button = new JRadioButton();
						vdrButtonGroup.add(button);
						button.setText(vdr.name);
						button.setSelected(false);
						button.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent actionevent) {
								setLoading(true);
							}
						});
						GridBagConstraints gridbagconstraints = new GridBagConstraints();
						gridbagconstraints.gridx = 0;
						gridbagconstraints.gridy = index;
						gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
						gridbagconstraints.weightx = 0.10000000000000001D;
						gridbagconstraints.weighty = lastRecord ? 0.10000000000000001D
								: 0.0D;
						gridbagconstraints.insets = new Insets(3, 3, 3, 3);
						vdrPanel.add(button, gridbagconstraints);
						Map.Entry entry = new AbstractMap.SimpleEntry(vdr,
								button);
						vdrRadioEntries.add(entry);
					}
					// An id below zero skips the default lookup and selects the first enabled
					// button, which at this point is the first VDR listed.
					selectVdrById(-1);
				} while (false);

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						progressDialog
								.setMessage(Messages.get("dialog.rvdrconfig.vcenter.loading.check.connection"));
					}
				});
				do {
					RestoreListPacket packet = new RestoreListPacket();
					packet.connectionId = connectionId;
					packet.userId = userId;
					packet.targetId = targetId;
					packet.options = 0L;

					try {
						api.execute(packet, RestoreListPacket.CMD_GET_DEFAULTS);
					} catch (Exception e) {
					}
					if (Dialogs.hasError(packet)) {
						Dialogs.showError(VCenterVdrPanel.this, packet);
						failed = true;
						break;
					}

					// Having no defaults is not an error; the global fields simply keep their
					// initial values.
					if (packet.results.size() == 0) {
						break;
					}

					RestoreEntry restoreItem = (RestoreEntry) packet.results.get(0);

					globalName = restoreItem.name;
					// The entry's host and path fields are kept as the default folder and
					// datastore.
					globalFolder = restoreItem.host;
					globalDatastore = restoreItem.path;
					globalId = restoreItem.objectId;
					globalLabel = restoreItem.objectName;
					defaultVdrId = restoreItem.vdrId;

				} while (false);

				do {
					if (progressDialog.getResult() == 0) {
						failed = true;
						break;
					}

					try {
						VdrListPacket packet = new VdrListPacket();
						// Every listed VDR is sent for checking. Exceptions from this execute go
						// to the catch below, which shows them as a message.
						for (int i = 0; i < vdrRadioEntries.size(); i++) {
							packet.vdrs.add(((Map.Entry) vdrRadioEntries.get(i))
									.getKey());
						}

						api.execute(packet, VdrListPacket.CMD_CHECK);
						if (Dialogs.hasError(packet)) {
							Dialogs.showError(VCenterVdrPanel.this, packet);
							break;
						}

						boolean found = false;
						for (int i = 0; i < packet.results.size(); i++) {
							// flag bit 1 marks a usable VDR
							if (((item = packet.getResult(i)).flags & 1L) != 0) {
								found = true;
								// Usable VDRs keep server order except the default one, which is
								// put first: results A, then B with the default id, give [B, A].
								if (item.id != defaultVdrId) {
									selectedVdrs.add(item);
								} else {
									selectedVdrs.add(0, item);
								}
								continue;
							}

							// get the radio button and disable it
							String name, reason;
							name = item.name;
							reason = item.detail;
							boolean isMatch = false;
							// Buttons are matched by their current label text against the result's
							// name. The first match is disabled and, when a reason is given,
							// relabelled as HTML "name (reason)".
							for (Component comp : vdrPanel.getComponents()) {
								if (!(comp instanceof JRadioButton)) {
									continue;
								}
								JRadioButton button = (JRadioButton) comp;
								String vdrLabel = button.getText();
								isMatch = vdrLabel.equals(name);
								if (isMatch) {
									comp.setEnabled(false);
									if ((reason != null) && reason.length() > 0) {
										String txt = button.getText();
										txt = htmlPrefix + txt + " (" + reason
												+ ")" + htmlSuffix;
										button.setText(txt);
									}
									break;
								}
							}
						}

						// At least one usable VDR ends this step without setting failed.
						if (found) {
							break;
						}

						// but no VDR is available for selection
						if (vdrRadioEntries.size() == 1) {
							Map.Entry vdrEntry = (Map.Entry) vdrRadioEntries
									.get(0);
							String label = describeVdr(packet, vdrEntry);

							Dialogs
									.showMessage(
											owner,
											Messages
													.format(
															"dialog.rvdrconfig.vcenter.vdr.connection.novdr.single",
															label));

						} else if (vdrRadioEntries.size() > 1) {
							Map.Entry vdrEntry = (Map.Entry) vdrRadioEntries
									.get(0);
							StringBuilder labels = new StringBuilder(
									describeVdr(packet, vdrEntry));
							for (int j = 1; j < vdrRadioEntries.size(); j++) {
								vdrEntry = (Map.Entry) vdrRadioEntries.get(j);
								labels.append("; ");
								labels.append(describeVdr(packet, vdrEntry));
							}

							Dialogs
									.showMessage(
											owner,
											Messages
													.format(
															"dialog.rvdrconfig.vcenter.vdr.connection.novdr.multiple",
															labels.toString()));
						}
						failed = true;
						break;
					} catch (Exception e) {
						failed = true;
						String txt = e.getMessage();
						// A null exception message falls back to the generic connection error
						// formatted with an empty argument.
						if (txt == null) {
							Dialogs
									.showMessage(
											owner,
											Messages
													.format(
															"dialog.rvdrconfig.vcenter.vdr.connection.error",
															""));
						} else {
							Dialogs.showMessage(owner, e.getMessage());
						}
					}
				} while (false);

				// Any failure from the steps so far ends the loader here, closing the progress
				// dialog on the event thread and skipping the host and restore group steps.
				if (hasFailed()) {
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							progressDialog.dispose();
						}
					});
					return;
				}

				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						progressDialog
								.setMessage(Messages
										.get("dialog.rvdrconfig.vcenter.loading.esx.panel.plain"));
					}
				});

				// The label lets the host loop leave the whole datacenter step when the progress
				// dialog returns 0.
				datacenters: do {
					if (progressDialog.getResult() == 0) {
						failed = true;
						break;
					}

					int w = datacenterPanel.getFont().getSize()
							* Messages
									.get("dialog.rvdrconfig.vcenter.panel.datacenter.title")
									.length()
							+ 30;
					datacenterScrollPane.setSize(w, datacenterScrollPane
							.getHeight());
					datacenterPanel.setSize(w, datacenterScrollPane.getHeight()
							+ 100);

					HostListPacket packet = new HostListPacket();
					try {
						api.execute(packet, HostListPacket.CMD_LIST);
					} catch (Exception e) {
					}
					if (Dialogs.hasError(packet)) {
						Dialogs.showError(VCenterVdrPanel.this, packet);
						failed = true;
						break;
					}

					// An empty host list is reported as no data and fails the panel.
					if (packet.results.size() == 0) {
						Dialogs
								.showMessage(
										owner,
										Messages
												.get("dialog.rvdrconfig.vcenter.loading.esx.panel.no.data"));
						failed = true;
						break;
					}
					hosts: for (int index = 0; index < packet.results.size(); index++) {
						HostEntry esxEntry = (HostEntry) packet
								.getResult(index);
						// Only hosts whose state is 0 are queried; all others are skipped
						// silently.
						if (esxEntry.state != 0L) {
							continue;
						}

						currentIp = esxEntry.address;

						if (progressDialog.getResult() == 0) {
							failed = true;
							break datacenters;
						}

						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								progressDialog
										.setMessage(Messages
												.format(
														"dialog.rvdrconfig.vcenter.loading.esx.panel.ip",
														currentIp));
							}
						});
						final HostEntry host = esxEntry;
						// With no usable VDR the host fails with no message, and the loop moves on
						// to the next host.
						if (selectedVdrs.isEmpty()) {
							failed = true;
							continue;
						}

						// try the VDRs one after another until one delivers the host's items
						final String[] errors = new String[selectedVdrs.size()];
						final boolean[] status = new boolean[selectedVdrs.size()];
						// The VDRs are tried in list order, each on its own thread, which ends
						// before the next is tried, so that no two threads fill the lists at once.
						for (int j = 0; j < selectedVdrs.size(); j++) {
							final int i = j;
							Thread readThread = new Thread() {
								public void run() {
									VdrItemPacket ziPacket = new VdrItemPacket();
									VdrEntry vdr = (VdrEntry) selectedVdrs
											.get(i);
									if (collectItems(ziPacket, host, vdr)) {
										status[i] = true;
										return;
									}
									// Only a packet left in error state records a message; a false
									// result from a caught exception leaves the slot null.
									if (Dialogs.hasError(ziPacket)) {
										errors[i] = ziPacket.message;
									}
								}
							};

							readThread.start();
							try {
								readThread
										.join();
							} catch (Exception readException) {
							}
							// The VDR that succeeded is moved to the front so the next host tries
							// it first: [A, B, C] with B succeeding becomes [B, A, C]. Continuing
							// the outer loop skips the failure handling below.
							if (status[i]) {
								if (i != 0) {
									VdrEntry vdr = (VdrEntry) selectedVdrs
											.get(i);
									selectedVdrs.remove(i);
									selectedVdrs.add(0, vdr);
								}
								continue hosts;
							}
						}
						// Every VDR failed for this host. The collected messages are joined one
						// per line and shown only if at least one exists, and the loop still goes
						// on to the next host.
						failed = true;
						String error = "";
						for (int j = 0; j < errors.length; j++) {
							if (errors[j] != null) {
								error += errors[j] + "\n";
							}
						}

						if (!error.isEmpty()) {
							Dialogs.showMessage(owner, error);
						}
					}

					// Only datacenter listings with status 0 add to restoreItems, so this catches
					// hosts that answered without usable items.
					if (restoreItems.size() == 0) {
						Dialogs
								.showMessage(
										owner,
										Messages
												.get("dialog.rvdrconfig.vcenter.loading.esx.panel.no.data"));
						failed = true;
						break;
					}

					// add the padding element
					JPanel padding = new JPanel();
					padding.setMinimumSize(new Dimension(0, 0));
					padding.setPreferredSize(new Dimension(0, 0));
					padding.setMaximumSize(new Dimension(0, 0));
					GridBagConstraints gridbagconstraints = new GridBagConstraints();
					gridbagconstraints.gridx = 0;
					// Placed one row below the last checkbox, this padding carries the only
					// vertical weight, which keeps the checkboxes at the top.
					gridbagconstraints.gridy = datacenterPanel
							.getComponentCount();
					gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
					gridbagconstraints.weightx = 0.10000000000000001D;
					gridbagconstraints.weighty = 0.10000000000000001D;
					gridbagconstraints.insets = new Insets(0, 0, 0, 0);
					datacenterPanel.add(padding, gridbagconstraints);
				} while (false);

				// obtain the list of currently configured restore items
				do {
					if (progressDialog.getResult() == 0) {
						failed = true;
						break;
					}
					// get the list of restore records
					RestoreListPacket packet = new RestoreListPacket();
					packet.connectionId = connectionId;
					packet.userId = userId;
					packet.targetId = targetId;
					packet.options = 0L;
					try {
						api.execute(packet, RestoreListPacket.CMD_LIST);
					} catch (Exception e) {
					}
					if (Dialogs.hasError(packet)) {
						Dialogs.showError(VCenterVdrPanel.this, packet);
						failed = true;
						break;
					}
					// each group head is followed by its children
					for (int i = 0; i < packet.results.size();) {
						RestoreGroup group = new RestoreGroup((RestoreEntry) packet.results
								.get(i));
						// The head's childCount says how many following results belong to it. For
						// [vm1 with 2, d1, d2, vm2 with 0], vm1 takes d1 and d2, the index jumps
						// to 3, vm2 takes none and the index ends at 4. The list must hold that
						// many entries after each head.
						long limit = group.vm.childCount;
						for (int j = 0; j < limit; j++) {
							group.disks
									.add((RestoreEntry) packet.results.get(i + j + 1));
						}
						restoreGroups.add(group);
						i += (limit + 1);
					}
					restoreId = packet.restoreId;

				} while (false);

				do {
					if (progressDialog.getResult() == 0) {
						failed = true;
						break;
					}
					// set up current selected VDR
					for (int index = 0; index < restoreGroups.size(); index++) {
						RestoreGroup restoreGroup = (RestoreGroup) restoreGroups
								.get(index);
						// Only the first group decides the preselected VDR and restore mode; every
						// group preselects its own item.
						if (index == 0) {
							// A stored VDR id of 0 is mapped to defaultVdrId inside selectVdrById.
							selectVdrById(restoreGroup.vm.vdrId);

							// flag bit 4 marks incremental restore
							if ((restoreGroup.vm.flags & 4L) != 0) {
								incrementalRestoreButton.setSelected(true);
							} else {
								fullRestoreButton.setSelected(true);
							}
						}

						// find the corresponding restore element and activate it
						long objectId = restoreGroup.vm.objectId;
						String name = restoreGroup.vm.objectName;
						// Groups without an object id or name fall back to the defaults read
						// earlier.
						if (objectId == 0) {
							objectId = globalId;
						}
						if ((name == null) || (name.isEmpty())) {
							name = globalLabel;
						}
						selectRestoreItem(objectId, name);
					}
					// Without stored groups, the default VDR and the default item are preselected
					// instead.
					if (restoreGroups.size() == 0) {
						selectVdrById(defaultVdrId);
						selectRestoreItem(globalId, globalLabel);
					}
				} while (false);

				setLoading(false);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						progressDialog.dispose();
					}
				});
			}
		};

		// The loader runs while the progress dialog is shown, and the dialog's result is read only
		// once setVisible returns.
		loader.start();
		progressDialog.setVisible(true);
		if (progressDialog.getResult() == 0) {
			failed = true;
		}
	}

	/**
	 * Only items of type 1 get a checkbox. An enabled box shows "name/value", and a disabled one
	 * shows the HTML label "name (value)". Each new box is stacked below the existing rows, and a
	 * click marks the panel as changed.
	 */
	private void addRestoreCheckBox(RestoreItem item, boolean condition) {
		RestoreItem restoreItem = item;

		if (restoreItem.type == 1L) {
			final JCheckBox button = new JCheckBox();
			button.setEnabled(condition);
			if (condition) {
				button.setText(restoreItem.name + '/' + restoreItem.value);
			} else {
				button.setText(restoreItem.name);
				String txt = htmlPrefix + restoreItem.name + " ("
						+ restoreItem.value + ")" + htmlSuffix;
				button.setText(txt);
			}
			button.setSelected(false);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionevent) {
					setLoading(true);
					setChanged(true);
				}
			});
			GridBagConstraints gridbagconstraints = new GridBagConstraints();
			gridbagconstraints.gridx = 0;

			gridbagconstraints.gridy = datacenterPanel.getComponentCount();
			gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
			gridbagconstraints.weightx = 0.10000000000000001D;
			gridbagconstraints.weighty = 0D;
			gridbagconstraints.insets = new Insets(3, 3, 3, 3);
			datacenterPanel.add(button, gridbagconstraints);
			// Keyed by the item itself, so selectRestoreItem and getSelectedItems map boxes back
			// to items through this map.
			datacenterCheckBoxes.put(restoreItem, button);
		}
	}

	/**
	 * An id of 0 means the default VDR. The first entry whose id matches is selected, or, for an
	 * id of 0 or less, the first enabled button. With no match the selection is left unchanged.
	 */
	private void selectVdrById(long vdrId) {
		long id = vdrId;
		if (id == 0) {
			id = defaultVdrId;
		}
		for (int i = 0; i < vdrRadioEntries.size(); i++) {
			Map.Entry entry = (Map.Entry) vdrRadioEntries.get(i);
			VdrEntry entryVdr = (VdrEntry) entry.getKey();
			JRadioButton radioButton = (JRadioButton) entry.getValue();
			if ((id == entryVdr.id) || ((id <= 0) && radioButton
					.isEnabled())) {
				radioButton.setSelected(true);
				return;
			}
		}
	}

	/**
	 * Checks every box whose item has both this id and this value; more than one box can match,
	 * and boxes already checked stay checked.
	 */
	private void selectRestoreItem(long id, String name) {
		for (Iterator entryIt = datacenterCheckBoxes.entrySet().iterator(); entryIt
				.hasNext();) {
			Map.Entry entry = (Map.Entry) entryIt.next();
			RestoreItem item = (RestoreItem) entry.getKey();
			JCheckBox checkBox = (JCheckBox) entry.getValue();
			if (item.id == id && (item.value.compareTo(name) == 0)) {
				checkBox.setSelected(true);
			}
		}
	}

	/**
	 * Falls back to a new VdrEntry when no button is selected, so callers such as getSelectedVdrId
	 * get its default id rather than null.
	 */
	public final VdrEntry getSelectedVdr() {
		VdrEntry selectedVdr = new VdrEntry();

		for (int i = 0; i < vdrRadioEntries.size(); i++) {
			Map.Entry entry = (Map.Entry) vdrRadioEntries.get(i);
			VdrEntry vdr = (VdrEntry) entry.getKey();
			JRadioButton button = (JRadioButton) entry.getValue();
			if (button.isSelected()) {
				selectedVdr = vdr;
				break;
			}
		}

		return selectedVdr;
	}

	private List getSelectedItems() {
		List selectedEntries = new ArrayList();

		for (Iterator entryIt = datacenterCheckBoxes.entrySet().iterator(); entryIt
				.hasNext();) {
			Map.Entry entry = (Map.Entry) entryIt.next();
			RestoreItem item = (RestoreItem) entry.getKey();
			JCheckBox checkBox = (JCheckBox) entry.getValue();
			if (checkBox.isSelected()) {
				selectedEntries.add(item);
			}
		}

		return selectedEntries;
	}

	/**
	 * For each checked item, collects the type 2 entries of restoreItems whose name equals the
	 * checked item's name and whose serverName equals its value. The result reflects restoreItems
	 * as last rebuilt by loadRestoreItems.
	 */
	public final List getSelectedRestoreEntries() {
		List selectedItems = new ArrayList();

		List selectedEntries = getSelectedItems();
		for (Iterator entrIt = selectedEntries.iterator(); entrIt.hasNext();) {
			RestoreItem preItem = (RestoreItem) entrIt.next();
			String groupName = preItem.value;
			String groupDir = preItem.name;
			for (Iterator entIt2 = restoreItems.iterator(); entIt2.hasNext();) {
				RestoreItem postItem = (RestoreItem) entIt2.next();
				if ((postItem.name.compareTo(groupDir) == 0)
						&& (postItem.serverName.compareTo(groupName) == 0)
						&& (postItem.type == 2L)) {
					selectedItems.add(postItem);
				}
			}
		}

		return selectedItems;
	}

	/**
	 * Null gives an empty list, and "<Global>" is looked up as globalName. Only the first type 2
	 * item whose value matches is used, and the consecutive type 6 items right after it are
	 * collected and tagged with that parent name. For [2 "x", 6, 6, 3] and "x" the result is two
	 * items, sorted in reverse of their natural ordering.
	 */
	public final List getRestoreItemsFor(String druid) {
		// iterate over restore items and find the one with requested druid
		List items = new ArrayList();
		RestoreItem item;
		String dpaId;

		if (druid == null) {
			return items;
		}

		if (druid.equals("<Global>")) {
			dpaId = globalName;
		} else {
			dpaId = druid;
		}

		for (int i = 0; i < restoreItems.size(); i++) {
			item = (RestoreItem) restoreItems.get(i);
			if ((item.type != 2) || (item.value.compareTo(dpaId) != 0)) {
				continue;
			}
			// collect the subitems of type 6 that follow it
			i++;
			if (i >= restoreItems.size()) {
				break;
			}
			item = (RestoreItem) restoreItems.get(i);
			// If the entry right after the match is not type 6, nothing is collected.
			while (item.type == 6) {
				item.setParentName(dpaId);
				items.add(item);
				i++;
				if (i >= restoreItems.size()) {
					break;
				}
				item = (RestoreItem) restoreItems.get(i);
			}
			break;
		}

		Collections.sort(items, Collections.reverseOrder());

		return items;
	}

	// loads the datacenter items of a host through the given VDR
	final boolean collectItems(VdrItemPacket request, HostEntry host,
			VdrEntry vDexec) {
		VdrItemPacket ziPacket = request;
		// The same packet carries the VDR and host ids through open, datacenter listing and close;
		// an error in open or listing returns false straight away.
		ziPacket.vdrId = vDexec.id;
		ziPacket.objectId = host.id;

		try {
			api.execute(ziPacket, VdrItemPacket.CMD_OPEN);
			if (Dialogs.hasError(ziPacket)) {
				return false;
			}

			api.execute(ziPacket, VdrItemPacket.CMD_LIST_DATACENTERS);
			if (Dialogs.hasError(ziPacket)) {
				return false;
			}

			// Each record is tagged with the name of the most recent type 1 record, which updates
			// before its own item is built. [1 "P", 2, 1 "Q", 2] tags the first pair with "P" and
			// the second pair with "Q".
			if (ziPacket.status == 0L) {
				String resourcePool = "";
				for (int i = 0; i < ziPacket.items.size(); i++) {
					if (((ItemRecord) ziPacket.items
							.get(i)).type == 1L) {
						resourcePool = ((ItemRecord) ziPacket.items
								.get(i)).name;
					}

					RestoreItem item = new RestoreItem(host,
							(ItemRecord) ziPacket.items.get(i),
							resourcePool);
					// A type 4 item is not stored, and the extra increment also passes over the
					// record that follows it.
					if (item.type == 4) {
						i++;
						continue;
					}
					restoreItems.add(item);
					// Every stored item is offered to addRestoreCheckBox as enabled, but only type
					// 1 items become checkboxes.
					addRestoreCheckBox(item, true);
				}

			} else {
				// A nonzero status produces a single disabled checkbox built from the packet
				// message. That item is not added to restoreItems, yet the call still succeeds if
				// close succeeds.
				String dpagroup = ziPacket.message;

				ItemRecord dataItem = new ItemRecord();
				dataItem.type = 1L;
				dataItem.name = ziPacket.message;

				RestoreItem item = new RestoreItem(host, dataItem,
						dpagroup);
				addRestoreCheckBox(item, false);
			}

			api.execute(ziPacket, VdrItemPacket.CMD_CLOSE);
			if (Dialogs.hasError(ziPacket)) {
				return false;
			}

		} catch (Exception e) {
			// Caught exceptions are logged and reported only as false; the caller records no
			// message unless the packet itself is in error state.
			ErrorLogger.log(e);
			return false;
		}

		return true;
	}

	/**
	 * Rebuilds restoreItems from the checked entries using the first VDR in selectedVdrs, which
	 * must not be empty. For each entry it opens, lists items and datastores, then closes. It
	 * returns true only if, over all entries, at least one type 2 and one type 6 item were seen.
	 * Errors from the open or either listing set failed and return false, leaving restoreItems
	 * partly filled.
	 */
	final boolean loadRestoreItems() {
		List selectedEntries = getSelectedItems();

		RestoreItem item;
		boolean haveBasicItems = false;
		boolean don = false;

		restoreItems.clear();
		for (int i = 0; i < selectedEntries.size(); i++) {

			VdrItemPacket ziPacket = new VdrItemPacket();
			// Each checked entry's id and value are sent as the object id and host address.
			ziPacket.vdrId = ((VdrEntry) selectedVdrs.get(0)).id;
			ziPacket.objectId = ((RestoreItem) selectedEntries.get(i)).id;
			ziPacket.hostAddress = ((RestoreItem) selectedEntries
					.get(i)).value;
			currentIp = ziPacket.hostAddress;

			if (progressDialog.getResult() == 0) {
				failed = true;
				return false;
			}

			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					progressDialog
							.setMessage(Messages
									.format(
											"dialog.rvdrconfig.vcenter.loading.datacenter.ip",
											currentIp));
				}
			});

			try {
				api.execute(ziPacket, VdrItemPacket.CMD_OPEN);
			} catch (Exception e) {
			}
			if (Dialogs.hasError(ziPacket)) {
				Dialogs.showError(this, ziPacket);
				failed = true;
				return false;
			}

			try {
				api.execute(ziPacket, VdrItemPacket.CMD_LIST_ITEMS);
			} catch (Exception e) {
			}
			if (Dialogs.hasError(ziPacket)) {
				Dialogs.showError(this, ziPacket);
				failed = true;
				return false;
			}

			for (int j = 0; j < ziPacket.items.size(); j++) {
				item = new RestoreItem(
						(RestoreItem) selectedEntries.get(i),
						(ItemRecord) ziPacket.items.get(j),
						((RestoreItem) selectedEntries.get(i)).serverName);

				// As in collectItems, a type 4 item is dropped together with the record that
				// follows it.
				if (item.type == 4L) {
					j++;
				}

				else {
					if (item.type == 2) {
						haveBasicItems = true;
					} else if (item.type == 6) {
						don = true;
					}
					restoreItems.add(item);
				}

			}

			try {
				api.execute(ziPacket, VdrItemPacket.CMD_LIST_DATASTORES);
			} catch (Exception e) {
			}
			if (Dialogs.hasError(ziPacket)) {
				Dialogs.showError(this, ziPacket);
				failed = true;
				return false;
			}

			for (int j = 0; j < ziPacket.items.size(); j++) {
				ItemRecord item2 = (ItemRecord) ziPacket.items
						.get(j);
				// Each datastore record becomes an item under the checked entry, carrying the
				// entry's server name and the record's name, weight and type cast to int.
				item = new RestoreItem(
						(RestoreItem) selectedEntries.get(i),
						((RestoreItem) selectedEntries.get(i)).serverName,
						item2.name, (int) item2.weight, (int) item2.type, 3);

				String sv = item.value;
				double weight = item.weight;
				long type = item.type;
				restoreItems.add(item);
			}

			try {
				api.execute(ziPacket, VdrItemPacket.CMD_CLOSE);
			} catch (Exception e) {
			}
			// A close error returns false after showing the error, but unlike the earlier steps it
			// leaves failed unset.
			if (Dialogs.hasError(ziPacket)) {
				Dialogs.showError(this, ziPacket);
				return false;
			}

		}

		return haveBasicItems && don;
	}

	/**
	 * Returns "name:detail" for the first check result whose name equals the entry's VDR name, or
	 * just the name when none matches.
	 */
	private static String describeVdr(final VdrListPacket packet, Map.Entry vdrEntry) {
		String vdrLabel = ((VdrEntry) vdrEntry.getKey()).name;
		for (int i = 0; i < packet.results.size(); i++) {
			final VdrEntry vdr = packet.getResult(i);
			if (vdr.name.equals(vdrLabel)) {
				vdrLabel = vdrLabel + ":" + vdr.detail;
				break;
			}
		}

		return vdrLabel;
	}

	public final void setLoading(boolean loading) {
	}

	public final void setChanged(boolean flag) {
		changed = flag;
	}

	public final boolean hasFailed() {
		return failed;
	}

	@Override
	public final String getHelpId() {
		return HelpTopics.VDR_CONFIGURE_VCENTER;
	}

	/**
	 * Finish is never blocked here; the checks live in validateAndApply.
	 */
	@Override
	public final boolean isFinishEnabled() {
		return true;
	}

	@Override
	public final boolean initializeState() {
		changed = false;
		return true;
	}

	/**
	 * Requires at least one checked datacenter item. It writes the selected VDR id and restore
	 * mode into every stored group, then rebuilds the restore items on a worker thread while a new
	 * progress dialog is shown.
	 */
	@Override
	public final boolean validateAndApply() {
		if (getSelectedItems().size() == 0) {
			Dialogs
					.showMessage(owner, Messages
							.get("dialog.rvdrconfig.vcenter.select.datacenter"));
			return false;
		}

		// With no VDR selected this is the id of a freshly created VdrEntry.
		long vdrId = getSelectedVdr().id;
		for (int i = 0; i < restoreGroups.size(); i++) {
			RestoreGroup group = (RestoreGroup) restoreGroups.get(i);
			// Groups are modified before loading, so they keep the new VDR and mode even when this
			// method then returns false.
			group.vm.vdrId = vdrId;
			// flag bit 4 marks incremental restore
			if (incrementalRestoreButton.isSelected()) {
				group.vm.flags |= 4L;
			} else if (fullRestoreButton.isSelected()) {
				group.vm.flags &= ~4L;
			}
		}

		// A new progress dialog is created for this load, since the loader's dialog is disposed
		// when loading finishes.
		progressDialog = new MessageDialog(owner, Messages
				.get("dialog.rvdrconfig.vcenter.loading.title"));

		final Thread applier = new Thread() {
			public void run() {
				dataLoaded = loadRestoreItems();
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						progressDialog.dispose();
					}
				});
			}
		};
		applier.start();
		progressDialog.setVisible(true);
		// A result of 0 fails the apply before dataLoaded is looked at.
		if (progressDialog.getResult() == 0) {
			failed = true;
			return false;
		}

		// Missing type 2 or type 6 items, or any load error, produce the same no-data message.
		if (!dataLoaded) {
			Dialogs
					.showMessage(owner, Messages
							.get("dialog.rvdrconfig.vcenter.loading.datacenter.no.data"));
			return false;
		}

		return true;
	}

	public final long getSelectedVdrId() {
		return getSelectedVdr().id;
	}

}
