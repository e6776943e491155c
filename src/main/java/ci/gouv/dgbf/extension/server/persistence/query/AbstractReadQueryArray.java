/*
 * Runs a read query whose rows are Object arrays and turns each row into T through the converter.
 * Query and converter are set through the fluent setters and are checked at the start of one and
 * many.
 */
package ci.gouv.dgbf.extension.server.persistence.query;

import ci.gouv.dgbf.extension.core.AbstractArrayConverter;
import ci.gouv.dgbf.extension.core.ArrayHelper;
import ci.gouv.dgbf.extension.core.CollectionHelper;
import ci.gouv.dgbf.extension.core.StringList;
import ci.gouv.dgbf.extension.core.throwable.Thrower;

import jakarta.inject.Inject;

import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

@Accessors(fluent = true, chain = true)
abstract public class AbstractReadQueryArray<T> implements ReadQueryArray<T> {
	
	@Getter @Setter public ReadQuery<Object[]> query;
	@Getter @Setter public AbstractArrayConverter<T> converter;
	
	@Inject CollectionHelper collectionHelper;
	@Inject ArrayHelper arrayHelper;
	@Inject Thrower thrower;
		
	/**
	 * Gathers a message for each missing query or converter and hands them to the thrower with
	 * IllegalArgumentException as the type to raise.
	 */
	void validate() {
		StringList messages = new StringList();
		messages.addIfNull(query, "La requête est obligatire");
		messages.addIfNull(converter, "Le convertisseur du resultat de la requête est obligatire");
		thrower().doThrow(messages,IllegalArgumentException.class,null);
	}
	
	@Override
	public T one() {
		validate();
		Object[] array = query.one();	
		// Boolean.TRUE.equals treats a null answer from the check as invalid, so an empty row
		// returns null without reaching the converter.
		if(!Boolean.TRUE.equals(isArrayValid(array)))
			return null;
		
		T instance = converter.convert(array);	
		LOGGER.log(Level.FINE,"Un élément obtenu. #{0}",instance);
		return instance; 
	}
	
	@Override
	public List<T> many() {
		validate();
		List<Object[]> arrays = query.many();	
		if(Boolean.TRUE.equals(collectionHelper().isEmpty(arrays)))
			return Collections.emptyList();
			
		// Rows judged empty are dropped, so the result can be shorter than the query result;
		// Stream.toList returns an unmodifiable list.
		List<T> list = arrays.stream().filter(this::isArrayValid).map(converter::convert).toList();	
		LOGGER.log(Level.FINE,"Plusieurs éléments obtenus. #{0}",list.size());
		return list;
	}
	
	Boolean isArrayValid(Object[] array) {
		return !arrayHelper().isEmpty(Object.class, array);
	}
	
	private static final Logger LOGGER = Logger.getLogger(AbstractReadQueryArray.class.getName());
	
	/**
	 * Falls back to a new instance when injection did not run, for example when the object is
	 * created with new.
	 */
	CollectionHelper collectionHelper() {
		if(collectionHelper == null)
			collectionHelper = new CollectionHelper();
		return collectionHelper;
	}
	
	ArrayHelper arrayHelper() {
		if(arrayHelper == null)
			arrayHelper = new ArrayHelper();
		return arrayHelper;
	}
	
	Thrower thrower() {
		if(thrower == null)
			thrower = new Thrower();
		return thrower;
	}
	
}
