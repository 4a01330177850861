package ds.pictures;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * The icons of buttons, tables and trees. Every icon is a blank placeholder: each constant is its
 * own icon, all showing one shared transparent 16x16 image.
 */
public final class Icons {

    /** The shared transparent image of the placeholder icons. */
    private static final BufferedImage BLANK = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);

    /**
     * There are no instances; only the static icons and methods are used.
     */
    private Icons() {
    }

    /** Creates a placeholder icon showing the blank image. */
    private static ImageIcon blank() {
        // Each call makes a new ImageIcon. The constants therefore all show the same image, yet no
        // two are the same object, and comparing them with == still tells them apart.
        return new ImageIcon(BLANK);
    }

    /** Icon: add. */
    public static final ImageIcon ADD = blank();
    /** Icon: apply. */
    public static final ImageIcon APPLY = blank();
    /** Icon: archive icon. */
    public static final ImageIcon ARCHIVE_ICON = blank();
    /** Icon: backup policy. */
    public static final ImageIcon BACKUP_POLICY = blank();
    /** Icon: backup set. */
    public static final ImageIcon BACKUP_SET = blank();
    /** Icon: cancel. */
    public static final ImageIcon CANCEL = blank();
    /** Icon: cancel icon. */
    public static final ImageIcon CANCEL_ICON = blank();
    /** Icon: cdrom drive. */
    public static final ImageIcon CDROM_DRIVE = blank();
    /** Icon: check. */
    public static final ImageIcon CHECK = blank();
    /** Icon: client log. */
    public static final ImageIcon CLIENT_LOG = blank();
    /** Icon: close. */
    public static final ImageIcon CLOSE = blank();
    /** Icon: cloud drive. */
    public static final ImageIcon CLOUD_DRIVE = blank();
    /** Icon: computer. */
    public static final ImageIcon COMPUTER = blank();
    /** Icon: convert. */
    public static final ImageIcon CONVERT = blank();
    /** Icon: database icon. */
    public static final ImageIcon DATABASE_ICON = blank();
    /** Icon: default drive. */
    public static final ImageIcon DEFAULT_DRIVE = blank();
    /** Icon: default item. */
    public static final ImageIcon DEFAULT_ITEM = blank();
    /** Icon: default user. */
    public static final ImageIcon DEFAULT_USER = blank();
    /** Icon: delete. */
    public static final ImageIcon DELETE = blank();
    /** Icon: deleted icon. */
    public static final ImageIcon DELETED_ICON = blank();
    /** Icon: deselect all. */
    public static final ImageIcon DESELECT_ALL = blank();
    /** Icon: disabled. */
    public static final ImageIcon DISABLED = blank();
    /** Icon: document icon. */
    public static final ImageIcon DOCUMENT_ICON = blank();
    /** Icon: domain. */
    public static final ImageIcon DOMAIN = blank();
    /** Icon: edit. */
    public static final ImageIcon EDIT = blank();
    /** Icon: empty trash. */
    public static final ImageIcon EMPTY_TRASH = blank();
    /** Icon: enabled. */
    public static final ImageIcon ENABLED = blank();
    /** Icon: errors. */
    public static final ImageIcon ERRORS = blank();
    /** Icon: error icon. */
    public static final ImageIcon ERROR_ICON = blank();
    /** Icon: event log. */
    public static final ImageIcon EVENT_LOG = blank();
    /** Icon: exclude. */
    public static final ImageIcon EXCLUDE = blank();
    /** Icon: window menu entry of the selected frame. */
    public static final ImageIcon F = blank();
    /** Icon: file icon. */
    public static final ImageIcon FILE_ICON = blank();
    /** Icon: find. */
    public static final ImageIcon FIND = blank();
    /** Icon: fixed drive. */
    public static final ImageIcon FIXED_DRIVE = blank();
    /** Icon: folder. */
    public static final ImageIcon FOLDER = blank();
    /** Icon: folder icon. */
    public static final ImageIcon FOLDER_ICON = blank();
    /** Icon: info. */
    public static final ImageIcon INFO = blank();
    /** Icon: invert. */
    public static final ImageIcon INVERT = blank();
    /** Icon: level high. */
    public static final ImageIcon LEVEL_HIGH = blank();
    /** Icon: level medium. */
    public static final ImageIcon LEVEL_MEDIUM = blank();
    /** Icon: level normal. */
    public static final ImageIcon LEVEL_NORMAL = blank();
    /** Icon: link icon. */
    public static final ImageIcon LINK_ICON = blank();
    /** Icon: locked overlay. */
    public static final ImageIcon LOCKED_OVERLAY = blank();
    /** Icon: mail icon. */
    public static final ImageIcon MAIL_ICON = blank();
    /** Icon: modify. */
    public static final ImageIcon MODIFY = blank();
    /** Icon: network drive. */
    public static final ImageIcon NETWORK_DRIVE = blank();
    /** Icon: ok. */
    public static final ImageIcon OK = blank();
    /** Icon: ok icon. */
    public static final ImageIcon OK_ICON = blank();
    /** Icon: optimize. */
    public static final ImageIcon OPTIMIZE = blank();
    /** Icon: window menu entry. */
    public static final ImageIcon P = blank();
    /** Icon: pause. */
    public static final ImageIcon PAUSE = blank();
    /** Icon: recall. */
    public static final ImageIcon RECALL = blank();
    /** Icon: refresh. */
    public static final ImageIcon REFRESH = blank();
    /** Icon: removable drive. */
    public static final ImageIcon REMOVABLE_DRIVE = blank();
    /** Icon: remove. */
    public static final ImageIcon REMOVE = blank();
    /** Icon: restore. */
    public static final ImageIcon RESTORE = blank();
    /** Icon: resume. */
    public static final ImageIcon RESUME = blank();
    /** Icon: running. */
    public static final ImageIcon RUNNING = blank();
    /** Icon: save. */
    public static final ImageIcon SAVE = blank();
    /** Icon: scan. */
    public static final ImageIcon SCAN = blank();
    /** Icon: select. */
    public static final ImageIcon SELECT = blank();
    /** Icon: select all. */
    public static final ImageIcon SELECT_ALL = blank();
    /** Icon: send. */
    public static final ImageIcon SEND = blank();
    /** Icon: series. */
    public static final ImageIcon SERIES = blank();
    /** Icon: settings. */
    public static final ImageIcon SETTINGS = blank();
    /** Icon: share. */
    public static final ImageIcon SHARE = blank();
    /** Icon: statistics. */
    public static final ImageIcon STATISTICS = blank();
    /** Icon: storage info. */
    public static final ImageIcon STORAGE_INFO = blank();
    /** Icon: system icon. */
    public static final ImageIcon SYSTEM_ICON = blank();
    /** Icon: uncheck. */
    public static final ImageIcon UNCHECK = blank();
    /** Icon: unregister. */
    public static final ImageIcon UNREGISTER = blank();
    /** Icon: unselect all. */
    public static final ImageIcon UNSELECT_ALL = blank();
    /** Icon: warnings. */
    public static final ImageIcon WARNINGS = blank();
    /** Icon: warning icon. */
    public static final ImageIcon WARNING_ICON = blank();
    /** Icon: add icon. */
    public static final ImageIcon addIcon = blank();
    /** Icon: application folder. */
    public static final ImageIcon applicationFolder = blank();
    /** Icon: application subfolder. */
    public static final ImageIcon applicationSubfolder = blank();
    /** Icon: apply icon. */
    public static final ImageIcon applyIcon = blank();
    /** Icon: archive store. */
    public static final ImageIcon archiveStore = blank();
    /** Icon: checked icon. */
    public static final ImageIcon checkedIcon = blank();
    /** Icon: client icon. */
    public static final ImageIcon clientIcon = blank();
    /** Icon: close icon. */
    public static final ImageIcon closeIcon = blank();
    /** Icon: cloud account. */
    public static final ImageIcon cloudAccount = blank();
    /** Icon: cloud application. */
    public static final ImageIcon cloudApplication = blank();
    /** Icon: cloud collaboration. */
    public static final ImageIcon cloudCollaboration = blank();
    /** Icon: cloud provider. */
    public static final ImageIcon cloudProvider = blank();
    /** Icon: cloud store. */
    public static final ImageIcon cloudStore = blank();
    /** Icon: cloud store folder. */
    public static final ImageIcon cloudStoreFolder = blank();
    /** Icon: company icon. */
    public static final ImageIcon companyIcon = blank();
    /** Icon: database mailbox. */
    public static final ImageIcon databaseMailbox = blank();
    /** Icon: database mailbox folder. */
    public static final ImageIcon databaseMailboxFolder = blank();
    /** Icon: database store. */
    public static final ImageIcon databaseStore = blank();
    /** Icon: delete icon. */
    public static final ImageIcon deleteIcon = blank();
    /** Icon: edit icon. */
    public static final ImageIcon editIcon = blank();
    /** Icon: error icon. */
    public static final ImageIcon errorIcon = blank();
    /** Icon: exchange online. */
    public static final ImageIcon exchangeOnline = blank();
    /** Icon: exchange overlay. */
    public static final ImageIcon exchangeOverlay = blank();
    /** Icon: extender icon. */
    public static final ImageIcon extenderIcon = blank();
    /** Icon: fixed drive. */
    public static final ImageIcon fixedDrive = blank();
    /** Icon: flag icon. */
    public static final ImageIcon flagIcon = blank();
    /** Icon: folder. */
    public static final ImageIcon folder = blank();
    /** Icon: google apps. */
    public static final ImageIcon googleApps = blank();
    /** Icon: google apps cloud. */
    public static final ImageIcon googleAppsCloud = blank();
    /** Icon: google apps folder. */
    public static final ImageIcon googleAppsFolder = blank();
    /** Icon: google apps mailbox. */
    public static final ImageIcon googleAppsMailbox = blank();
    /** Icon: google calendars. */
    public static final ImageIcon googleCalendars = blank();
    /** Icon: google contacts. */
    public static final ImageIcon googleContacts = blank();
    /** Icon: google documents. */
    public static final ImageIcon googleDocuments = blank();
    /** Icon: google mails. */
    public static final ImageIcon googleMails = blank();
    /** Icon: google sites. */
    public static final ImageIcon googleSites = blank();
    /** Icon: group conversations. */
    public static final ImageIcon groupConversations = blank();
    /** Icon: group drive. */
    public static final ImageIcon groupDrive = blank();
    /** Icon: group events. */
    public static final ImageIcon groupEvents = blank();
    /** Icon: group icon. */
    public static final ImageIcon groupIcon = blank();
    /** Icon: group members. */
    public static final ImageIcon groupMembers = blank();
    /** Icon: group notes. */
    public static final ImageIcon groupNotes = blank();
    /** Icon: group owners. */
    public static final ImageIcon groupOwners = blank();
    /** Icon: group photo. */
    public static final ImageIcon groupPhoto = blank();
    /** Icon: group plans. */
    public static final ImageIcon groupPlans = blank();
    /** Icon: groupwise store. */
    public static final ImageIcon groupwiseStore = blank();
    /** Icon: imap store. */
    public static final ImageIcon imapStore = blank();
    /** Icon: info icon. */
    public static final ImageIcon infoIcon = blank();
    /** Icon: journal archive mailbox. */
    public static final ImageIcon journalArchiveMailbox = blank();
    /** Icon: journal mailbox folder. */
    public static final ImageIcon journalMailboxFolder = blank();
    /** Icon: linux. */
    public static final ImageIcon linux = blank();
    /** Icon: locked overlay. */
    public static final ImageIcon lockedOverlay = blank();
    /** Icon: mail archive mailbox. */
    public static final ImageIcon mailArchiveMailbox = blank();
    /** Icon: mail archive store. */
    public static final ImageIcon mailArchiveStore = blank();
    /** Icon: mailbox. */
    public static final ImageIcon mailbox = blank();
    /** Icon: mailbox folder. */
    public static final ImageIcon mailboxFolder = blank();
    /** Icon: mssql overlay. */
    public static final ImageIcon mssqlOverlay = blank();
    /** Icon: mysql overlay. */
    public static final ImageIcon mysqlOverlay = blank();
    /** Icon: ndmp icon. */
    public static final ImageIcon ndmpIcon = blank();
    /** Icon: nwc overlay. */
    public static final ImageIcon nwcOverlay = blank();
    /** Icon: office 365groups. */
    public static final ImageIcon office365Groups = blank();
    /** Icon: office 365mailbox. */
    public static final ImageIcon office365Mailbox = blank();
    /** Icon: office 365mailbox folder. */
    public static final ImageIcon office365MailboxFolder = blank();
    /** Icon: other drive. */
    public static final ImageIcon otherDrive = blank();
    /** Icon: paused overlay. */
    public static final ImageIcon pausedOverlay = blank();
    /** Icon: pop 3folder. */
    public static final ImageIcon pop3Folder = blank();
    /** Icon: pop 3store. */
    public static final ImageIcon pop3Store = blank();
    /** Icon: public folder. */
    public static final ImageIcon publicFolder = blank();
    /** Icon: refresh icon. */
    public static final ImageIcon refreshIcon = blank();
    /** Icon: removable drive. */
    public static final ImageIcon removableDrive = blank();
    /** Icon: root folder. */
    public static final ImageIcon rootFolder = blank();
    /** Icon: service icon. */
    public static final ImageIcon serviceIcon = blank();
    /** Icon: share point online. */
    public static final ImageIcon sharePointOnline = blank();
    /** Icon: shared folder. */
    public static final ImageIcon sharedFolder = blank();
    /** Icon: state icon 1. */
    public static final ImageIcon stateIcon1 = blank();
    /** Icon: state icon 2. */
    public static final ImageIcon stateIcon2 = blank();
    /** Icon: state icon 3. */
    public static final ImageIcon stateIcon3 = blank();
    /** Icon: system overlay. */
    public static final ImageIcon systemOverlay = blank();
    /** Icon: unchecked icon. */
    public static final ImageIcon uncheckedIcon = blank();
    /** Icon: upgrade icon. */
    public static final ImageIcon upgradeIcon = blank();
    /** Icon: user icon. */
    public static final ImageIcon userIcon = blank();
    /** Icon: vbs. */
    public static final ImageIcon vbs = blank();
    /** Icon: virtual drive. */
    public static final ImageIcon virtualDrive = blank();
    /** Icon: virtual shares. */
    public static final ImageIcon virtualShares = blank();
    /** Icon: vss icon. */
    public static final ImageIcon vssIcon = blank();
    /** Icon: warning icon. */
    public static final ImageIcon warningIcon = blank();
    /** Icon: winc icon. */
    public static final ImageIcon wincIcon = blank();
    /** Icon: windows. */
    public static final ImageIcon windows = blank();
    /** Icon: winfs icon. */
    public static final ImageIcon winfsIcon = blank();
    /** Icon: xfs icon. */
    public static final ImageIcon xfsIcon = blank();

    /**
     * Returns a new icon that shows the overlay drawn over the base icon. The position is a cell
     * of a 3 by 3 grid over the base, counted row by row from 1 (top left) to 9 (bottom right):
     * 1 puts the overlay in the top left corner, 3 in the top right one and 5 in the middle.
     */
    public static ImageIcon addOverlay(ImageIcon base, ImageIcon overlay, int position) {
        // The result always has the base's size. An overlay larger than the base gets a negative
        // offset and is clipped at the edges.
        int width = base.getIconWidth();
        int height = base.getIconHeight();
        // A new ARGB image starts fully transparent, so any part that neither icon covers stays
        // clear.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics g = image.getGraphics();
        // The base is painted first so the overlay lands on top of it.
        base.paintIcon(null, g, 0, 0);
        // Position 6 gives column 2 and row 1. Values outside 1 to 9 are not checked and fall
        // outside the grid: 0 gives column -1.
        int column = (position - 1) % 3;
        int row = (position - 1) / 3;
        // Each offset is the cell index times half the free space. With a base of 16 and an
        // overlay of 8, both x and y are 0, 4 or 8, which aligns the overlay left, centre or
        // right.
        overlay.paintIcon(null, g, column * (width - overlay.getIconWidth()) / 2,
            row * (height - overlay.getIconHeight()) / 2);
        // The Graphics from getGraphics is disposed to release it; the drawing stays in the image.
        g.dispose();
        return new ImageIcon(image);
    }

    /** Same as {@link #addOverlay(ImageIcon, ImageIcon, int)}. */
    public static ImageIcon overlay(ImageIcon base, ImageIcon overlay, int position) {
        return addOverlay(base, overlay, position);
    }

    /**
     * Returns the icon of a backup set of the given type; a paused set (status bit 0x20) gets the
     * paused overlay and a locked one (status bit 0x80) the locked overlay, as in the tree.
     */
    public static ImageIcon getIcon(int type, int status) {
        // Types not listed below keep the service icon and get no type overlay.
        ImageIcon icon = serviceIcon;
        ImageIcon overlay = null;
        switch (type) {
            // Each type either swaps the icon, adds a type overlay, or does both, as 117 and 118
            // do.
            case 100: case 101: overlay = mssqlOverlay; break;
            case 102: case 103: overlay = exchangeOverlay; break;
            case 104: case 105: overlay = mysqlOverlay; break;
            case 106: case 107: icon = wincIcon; break;
            case 108: case 109: overlay = nwcOverlay; break;
            case 110: case 111: icon = extenderIcon; break;
            case 112: case 113: icon = upgradeIcon; break;
            case 114: icon = xfsIcon; break;
            case 115: case 116: icon = winfsIcon; break;
            case 117: case 118: icon = winfsIcon; overlay = systemOverlay; break;
            case 150: case 151: case 152: icon = vssIcon; break;
            case 160: icon = ndmpIcon; break;
            default: break;
        }
        // The type overlay goes top right (3), paused top left (1) and locked in the centre (5).
        // Each is drawn onto the result of the one before, so a later overlay covers an earlier
        // one where they meet.
        if (overlay != null) {
            icon = addOverlay(icon, overlay, 3);
        }
        // The two status bits are tested separately, so a status with both 0x20 and 0x80 set gets
        // both overlays.
        if ((status & 0x20) != 0) {
            icon = addOverlay(icon, pausedOverlay, 1);
        }
        if ((status & 0x80) != 0) {
            icon = addOverlay(icon, lockedOverlay, 5);
        }
        // With no overlay, the shared constant itself is returned. With any overlay, a new icon is
        // made on each call.
        return icon;
    }

    /**
     * Returns the icon of a version of a backup item: the icon of the item type, or the default
     * item icon for a version that holds no items.
     */
    public static ImageIcon getVersionIcon(int typeId, int itemCount) {
        // Only exactly 0 counts as empty, and this is checked before the type; a negative count
        // falls through to the type.
        if (itemCount == 0) {
            return DEFAULT_ITEM;
        }
        // These type numbers map to item icons, not the backup set icons of getIcon. Unlisted
        // types, 150 to 160 among them, get the default item icon.
        switch (typeId) {
            case 100: case 101: return FILE_ICON;
            case 102: case 103: return FOLDER_ICON;
            case 104: case 105: return LINK_ICON;
            case 106: case 107: return ARCHIVE_ICON;
            case 108: case 109: return DELETED_ICON;
            case 110: case 111: return MAIL_ICON;
            case 112: case 113: return DATABASE_ICON;
            case 114: return SYSTEM_ICON;
            case 115: case 116: case 117: case 118: return DOCUMENT_ICON;
            default: return DEFAULT_ITEM;
        }
    }

    /**
     * Returns the icon of a library's validity: checked when valid (non-zero), unchecked when not.
     */
    public static ImageIcon validityIcon(long validity) {
        // Any non-zero value, negative ones included, counts as valid.
        return validity != 0 ? CHECK : UNCHECK;
    }
}
