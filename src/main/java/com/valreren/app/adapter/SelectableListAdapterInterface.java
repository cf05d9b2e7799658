package com.valreren.app.adapter;

import com.valreren.app.model.base.IdInterface;

/**
 * Selection used by the contextual action mode. Items are keyed by their id.
 */
public interface SelectableListAdapterInterface {
	/*
	 * Adauga la favorite obiectele selectate
	 */
	public abstract void addSelectedToFavourite();

	/*
	 * Obtinerea nr elementelor selectate
	 */
	public abstract int getCountSelected();

	/*
	 * Verificarea daca un obiect este selectat
	 */
	public abstract boolean isSelected(IdInterface identifiable);

	/*
	 * Sterge de la favorite elementele selectate
	 */
	public abstract void removeSelectedToFavourite();

	/*
	 * Stergerea din HashMap a obiectelor selectate
	 */
	public abstract void selectItemCabHasMapClear();

	/*
	 * Adaugarea in sau stergerea din lista de selectii
	 */
	public abstract void toggleSelectItemCab(IdInterface identifiable);

}
