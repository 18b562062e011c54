package com.dalverix.core.marshallers;

import com.dalverix.core.dto.DataType;
import com.dalverix.core.dto.ObjectFactory;
import com.dalverix.core.marshallers.exceptions.UnmarshallingException;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

/**
 * Reads a downloaded XML file back as data.
 */
public class DataUnmarshaller
{
	public DataType unmarshal(final String xml) throws UnmarshallingException
	{
		try
		{
			return JAXBContext.newInstance(ObjectFactory.class).createUnmarshaller()
					.unmarshal(new StreamSource(new StringReader(xml)), DataType.class).getValue();
		}
		catch (final JAXBException e)
		{
			throw new UnmarshallingException("Could not read XML as data", e);
		}
	}
}
