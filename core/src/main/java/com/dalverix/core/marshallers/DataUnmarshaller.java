/*
 * Parses XML text into a DataType with JAXB, the reverse of DataMarshaller. Parse and binding
 * errors are raised as UnmarshallingException with the cause kept.
 */
package com.dalverix.core.marshallers;

import com.dalverix.core.dto.DataType;
import com.dalverix.core.dto.ObjectFactory;
import com.dalverix.core.marshallers.exceptions.UnmarshallingException;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.transform.stream.StreamSource;

/**
 * Reads a downloaded XML file back as data. The JAXB context is made once.
 */
public class DataUnmarshaller
{
	private final JAXBContext context;

	public DataUnmarshaller() throws JAXBException
	{
		context = JAXBContext.newInstance(ObjectFactory.class);
	}

	public DataType unmarshal(final String xml) throws UnmarshallingException
	{
		try
		{
			// Passing DataType.class binds the root element to that type, and getValue removes the
			// JAXBElement wrapper. A fresh Unmarshaller per call keeps concurrent calls apart.
			return context.createUnmarshaller()
					.unmarshal(new StreamSource(new StringReader(xml)), DataType.class).getValue();
		}
		catch (final JAXBException e)
		{
			throw new UnmarshallingException("Could not read XML as data", e);
		}
	}
}
