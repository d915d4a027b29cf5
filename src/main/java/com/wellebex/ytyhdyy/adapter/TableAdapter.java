package com.wellebex.ytyhdyy.adapter;

/** What a TableFragment shows: a header row of titles over rows of cells. */
public interface TableAdapter {
	int getColumns();

	int getRows();

	CharSequence getTitle(int column);

	CharSequence getValue(int row, int column);

	boolean isCellEnable(int row, int column);

	/** A background colour for the column, 0 for none. */
	int getColumnHighlight(int column);

	/** A background colour for the row (-1 is the header), 0 for none. */
	int getRowHighlight(int row);
}
