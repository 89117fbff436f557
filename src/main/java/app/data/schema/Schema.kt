/*
 * Plain holders chaining a page to its row, the row's link, and the link's session.
 */
package app.data.schema

import app.data.schema.session.Session

class Link(val session: Session)

class PageRow(val link: Link)

class Page(val pageRow: PageRow)
