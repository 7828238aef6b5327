package app.attachment

/**
 * A receipt image of an expense: the Room table Receipt. status: 0 new (local file), 1 stored
 * (sent as added), 2 on the server, 3 to delete on the server, 4 to delete here.
 */
class AttachmentItem(
    var name: String?,
    var accountId: String,
    var groupId: String?,
    var url: String?,
    var status: Int
) {
    var id: Long = 0
}
